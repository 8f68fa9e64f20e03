/*
 * Turns the domain publication collection into the screens' PublicationList, one PublicationModel
 * per item with its id and name, in the order getItems yields them.
 */
package com.ralsavia.paperlitsp.presentation.mapper;

import com.ralsavia.paperlitcore.domain.Publications;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.model.PublicationModel;

/**
 * Maps the server's publication list to the models the screens show.
 */
public class PublicationMapper {

    public PublicationList toPublicationList(Publications publications) {
        PublicationList list = new PublicationList();
        // An empty item collection yields an empty PublicationList.
        for (Publication publication : publications.getItems())
            list.add(new PublicationModel(publication.getId(), publication.getName()));
        return list;
    }
}
