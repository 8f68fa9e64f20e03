package com.ralsavia.reader.model;

/**
 * An issue kept in the user's archive.
 */
public class PPArchivedIssue {
}
