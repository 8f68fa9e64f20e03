package com.ralsavia.reader;

import com.ralsavia.reader.model.HomeModel;

/**
 * The reader screen as seen by its page views.
 */
public interface ReaderCallback {

    void onPageDraw();

    HomeModel getHomeModel();
}
