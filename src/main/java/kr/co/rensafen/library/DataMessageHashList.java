/*
 * Keeps messages in a linked list alongside an insertion-ordered map from message id, so getFromID
 * and removeFromID avoid scanning. Each override synchronizes on the list itself and updates both
 * structures. Adding does not reject a repeated id: the list gains another element while the map
 * keeps only the latest message for that id.
 */
package kr.co.rensafen.library;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;

import kr.co.rensafen.ui.data.DataMessage;

public class DataMessageHashList extends LinkedList<DataMessage> {

    private static final long serialVersionUID = -5598423216023416280L;
    /**
     * Holds one message per id, the last one added with that id.
     */
    private LinkedHashMap<Integer, DataMessage> messagesById = new LinkedHashMap<Integer, DataMessage>();

    @Override
    public void add(int location, DataMessage object) {
        synchronized (this) {
            // The list insert runs first, so an invalid location throws before the map is changed.
            super.add(location, object);
            messagesById.put(object.getId(), object);
        }
    }

    @Override
    public boolean add(DataMessage object) {
        synchronized (this) {
            messagesById.put(object.getId(), object);
            return super.add(object);
        }
    }

    @Override
    public void addLast(DataMessage object) {
        synchronized (this) {
            super.addLast(object);
            messagesById.put(object.getId(), object);
        }
    }

    @Override
    public boolean addAll(Collection<? extends DataMessage> collection) {
        synchronized (this) {
            // Nulls are skipped for the map but still handed to the list, so the list may contain
            // null.
            for (DataMessage d : collection)
                if (d != null)
                    messagesById.put(d.getId(), d);
            return super.addAll(collection);
        }
    }

    @Override
    public boolean addAll(int location, Collection<? extends DataMessage> collection) {
        synchronized (this) {
            for (DataMessage d : collection)
                if (d != null)
                    messagesById.put(d.getId(), d);
            return super.addAll(location, collection);
        }
    }

    @Override
    public void clear() {
        synchronized (this) {
            super.clear();
            messagesById.clear();
        }
    }

    @Override
    public DataMessage get(int index) {
        synchronized (this) {
            // An out-of-range index returns null instead of throwing.
            return index >= 0 && index <= size() - 1 ? super.get(index) : null;
        }
    }

    public DataMessage getFromID(int id) {
        synchronized (this) {
            return messagesById.get(id);
        }
    }

    @Override
    public DataMessage remove(int location) {
        synchronized (this) {
            // The map entry is dropped using the id of the message just removed from the list.
            return messagesById.remove(super.remove(location).getId());
        }
    }

    public boolean remove(DataMessage object) {
        synchronized (this) {
            messagesById.remove(object.getId());
            return super.remove(object);
        }
    }

    public boolean removeFromID(int id) {
        synchronized (this) {
            // An unmapped id makes messagesById.remove return null, and removing null fails unless the
            // list holds null, so the scan below runs.
            if (super.remove(messagesById.remove(id)))
                return true;
            else {
                // not found through the map: scan the list for a matching id
                DataMessage object = null;
                // Example: m1 and m2 both have id 5, and the map holds only m2; after remove(m2)
                // the key 5 is gone while m1 stays listed, so removeFromID(5) finds m1 here.
                for (int i = 0; i < size(); i++)
                    if (get(i).getId() == id) {
                        object = get(i);
                        break;
                    }
                // Removes only the first listed message with that id.
                return object == null ? false : super.remove(object);
            }
        }
    }

    @Override
    public int size() {
        synchronized (this) {
            return super.size();
        }
    }
}
