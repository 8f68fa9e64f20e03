package com.ralsavia.paperlitsp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The publications the screens show, in server order.
 */
public class PublicationList extends ArrayList<PublicationModel> {

    /**
     * Ids come in list order. An empty list gives a new, empty, modifiable list.
     */
    public List<String> getIds() {
        List<String> ids = new ArrayList<>();
        for (PublicationModel publication : this)
            ids.add(publication.getId());
        return ids;
    }
}
