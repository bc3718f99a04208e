/*
 * Sorts a list of PostSender in place, in the order PostOrderComparator defines.
 */
package kr.co.rensafen.social.controller;

import java.util.Collections;
import java.util.List;

public class ItemSorter {
    static void sort(List<PostSender> itemsList) {
        Collections.sort(itemsList, new PostOrderComparator());
    }
}
