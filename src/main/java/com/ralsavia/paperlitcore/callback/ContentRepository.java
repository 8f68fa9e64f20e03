/*
 * Defines the operations a content source offers for issue lists, archives, categories,
 * publications and subscriptions, along with the callback types through which results arrive. The
 * load and register methods return nothing and report through the callback passed in.
 * findPublication and getSession are the only calls that hand back a value directly. Every
 * callback type, including the separate SubscriptionsCallback, extends BaseCallback, so any of
 * them can receive an onError carrying a ContentResponse.
 */
package com.ralsavia.paperlitcore.callback;

import com.ralsavia.paperlitcore.domain.CategoryList;
import com.ralsavia.paperlitcore.domain.Publications;
import com.ralsavia.paperlitcore.domain.IssueList;
import com.ralsavia.paperlitcore.domain.Session;
import com.ralsavia.paperlitcore.domain.error.ContentResponse;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;

import java.util.List;

/**
 * Contract for loading issues, archives and subscriptions; results come back through the callback
 * interfaces declared here, each sharing onError from BaseCallback.
 */
public interface ContentRepository {

  interface IssueListCallback extends BaseCallback {

    void onLoaded(List<? extends IssueModel> content);
  }

  interface CategoriesCallback extends BaseCallback {

    void onCategoriesAdded(CategoryList categories);

    void onCategoriesRemoved(CategoryList categories);
  }

  interface BaseCallback {

    void onError(ContentResponse response);
  }

  /**
   * Success and failure carry the same three values: the archive page id, the issue list and the
   * archived issues.
   */
  interface ArchiveCallback extends BaseCallback {

    void onStart();

    void onArchiveSuccess(String archivePageId, IssueList issues, List<PPArchivedIssue> archivedIssues);

    void onArchiveFailure(String archivePageId, IssueList issues, List<PPArchivedIssue> archivedIssues);
  }

  interface ArchivedIssuesCallback extends BaseCallback {

    void onArchivedIssues(String archivePageId, IssueList issues, List<PPArchivedIssue> archivedIssues);
  }

  interface PublicationsCallback extends BaseCallback {

    void onPublicationsAdded(Publications publications);

    void onPublicationsRemoved(Publications publications);
  }

  void loadArchive(String publicationId, ArchiveCallback cb);

  void loadArchivedIssues(String publicationId, String archivePageId, ArchivedIssuesCallback cb);

  /**
   * Unlike loadArchive, this takes an archive page id as well as the publication id, and it
   * reports to the same ArchiveCallback type.
   */
  void loadArchiveForPublication(String publicationId, String archivePageId, ArchiveCallback cb);

  void registerCategoriesCallback(CategoriesCallback cb);

  void registerPublicationsCallback(PublicationsCallback cb);

  void registerSubscriptionsCallback(SubscriptionsCallback cb);

  void registerIssueListCallback(IssueListCallback cb);

  IssueList findPublication(String publicationId);

  Session getSession();

  void refresh();

  void cancel();
}
