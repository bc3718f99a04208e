/*
 * Keeps contacts in a linked list alongside a concurrent map keyed by usn, so lookup and
 * membership by usn skip a list scan. The synchronized mutators update both structures together.
 * add(DataContact) and add(int, DataContact) skip a contact whose usn is already mapped. addFirst
 * does no such check. addAll routes through add, so it inherits the dummy and duplicate filtering.
 */
package kr.co.rensafen.library;

import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import kr.co.rensafen.ui.data.DataContact;

public class DataContactHashList extends LinkedList<DataContact> {

    private ConcurrentMap<String, DataContact> contactsByUsn = new ConcurrentHashMap<String, DataContact>();

    public synchronized void add(int index, DataContact d) {
        // An already mapped usn makes this a silent no-op; unlike add(DataContact), dummy contacts
        // are not filtered here.
        if (!contactsByUsn.containsKey(d.getUsn())) {
            contactsByUsn.put(d.getUsn(), d);
            super.add(index, d);
        }
    }

    public synchronized boolean add(DataContact d) {
        if (d.isDummyContact() || contactsByUsn.containsKey(d.getUsn()))
            return false;
        contactsByUsn.put(d.getUsn(), d);
        return super.add(d);
    }

    public synchronized boolean addAll(Collection<? extends DataContact> c) {
        for (DataContact d : c)
            if (d != null)
                add(d);
        // Returns true even when every element was skipped as null, dummy or duplicate.
        return true;
    }

    public synchronized void addFirst(DataContact d) {
        contactsByUsn.put(d.getUsn(), d);
        super.addFirst(d);
    }

    public synchronized void clear() {
        super.clear();
        contactsByUsn.clear();
    }

    public synchronized DataContact get(int index) {
        // An out-of-range index yields null instead of throwing.
        if (index >= 0 && index <= size() - 1)
            return super.get(index);
        else
            return null;
    }

    public synchronized DataContact get(String key) {
        return key == null ? null : contactsByUsn.get(key);
    }

    public synchronized DataContact remove(int index) {
        // The removed element's usn selects the map entry, and the value returned is the contact
        // the map held for that usn.
        return contactsByUsn.remove(super.remove(index).getUsn());
    }

    public synchronized boolean remove(DataContact d) {
        contactsByUsn.remove(d.getUsn());
        return super.remove(d);
    }

    public synchronized boolean remove(String usn) {
        // An unmapped usn yields null, which the list then tries to remove.
        DataContact con = contactsByUsn.remove(usn);
        return super.remove(con);
    }

    public synchronized boolean containsKey(String copyof) {
        return contactsByUsn.containsKey(copyof);
    }

    public synchronized int size() {
        return super.size();
    }

    @Override
    public boolean contains(Object object) {
        DataContact con;
        try {
            con = (DataContact) object;
        } catch (Exception e) {
            con = null;
        }
        // Membership is decided by usn through the map, so a different object with the same usn
        // counts as present; a non-DataContact argument fails the cast and gives false.
        return con == null ? false : containsKey(con.getUsn());
    }
}
