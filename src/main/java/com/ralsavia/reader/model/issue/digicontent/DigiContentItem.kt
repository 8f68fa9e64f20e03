package com.ralsavia.reader.model.issue.digicontent

/**
 * One item of an issue's digital content, as its metadata file lists it.
 */
data class DigiContentItem(val title: String, val description: String)
