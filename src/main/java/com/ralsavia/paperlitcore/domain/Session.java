package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * The session a content repository works in.
 */
public class Session extends JsonDataObject<Session> {
}
