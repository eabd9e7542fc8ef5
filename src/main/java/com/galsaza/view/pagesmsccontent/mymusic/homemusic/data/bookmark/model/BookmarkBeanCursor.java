/*
 * Writes BookmarkBean objects into ObjectBox's native store within one transaction. The Factory
 * creates one cursor per cursor handle, and BookmarkBean_ hands that factory to the store. put
 * spreads the bean's six stored properties over two native collect calls and writes the resulting
 * id back into the bean.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.bookmark.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class BookmarkBeanCursor extends Cursor<BookmarkBean>
{
  private static final BookmarkBean_.BookmarkBeanIdGetter idGetter = BookmarkBean_.__ID_GETTER;

  /**
   * These property ids are read from BookmarkBean_, so the cursor writes to the same ids the model
   * declares.
   */
  private final static int IDENTITY_ID = BookmarkBean_.identity.id;
  private final static int DEVICE_TITLE_ID = BookmarkBean_.deviceTitle.id;
  private final static int CONTAINER_TITLE_ID = BookmarkBean_.containerTitle.id;
  private final static int CONTAINER_AVATAR_URL_ID = BookmarkBean_.containerAvatarUrl.id;
  private final static int RAW_PATH_JSON_ID = BookmarkBean_.rawPathJson.id;
  private final static int CREATE_TIME_MILLIS_ID = BookmarkBean_.createTimeMillis.id;


  public BookmarkBeanCursor(Transaction transaction, long cursorHandle, BoxStore boxStore)
  {
    super(transaction, cursorHandle, BookmarkBean_.__INSTANCE, boxStore);
  }



  @Override
  public final long getId(BookmarkBean bean)
  {
    return idGetter.getId(bean);
  }


  @Override
  public final long put(BookmarkBean bean)
  {
    String identity = bean.getIdentity();
    // A null string gets property id 0, which makes the native call skip that slot instead of
    // storing a value.
    int identityId = identity != null ? IDENTITY_ID : 0;

    String deviceTitle = bean.getDeviceTitle();
    int deviceTitleId = deviceTitle != null ? DEVICE_TITLE_ID : 0;
    String containerTitle = bean.getContainerTitle();
    int containerTitleId = containerTitle != null ? CONTAINER_TITLE_ID : 0;
    String containerAvatarUrl = bean.getContainerAvatarUrl();
    int containerAvatarUrlId = containerAvatarUrl != null ? CONTAINER_AVATAR_URL_ID : 0;

    // Flag 1 opens a multi-call put. This first call carries four strings with id 0L, and the
    // object is not stored until the closing call.
    collect400000(this.cursor, 0L, 1, identityId, identity, deviceTitleId, deviceTitle, containerTitleId, containerTitle, containerAvatarUrlId, containerAvatarUrl);
    String rawPathJson = bean.getRawPathJson();
    int rawPathJsonId = rawPathJson != null ? RAW_PATH_JSON_ID : 0;

    // Flag 2 completes the put with the last string, createTimeMillis in a long slot, and the
    // bean's id. Every other slot has id 0 and is ignored. An id of 0 asks the store for a new id,
    // which the call returns.
    long id = collect313311(this.cursor, bean.getId(), 2, rawPathJsonId, rawPathJson, 0, null, 0, null, 0, null, CREATE_TIME_MILLIS_ID, bean.getCreateTimeMillis(), 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0D);

    // Writing the id back lets a later put of the same bean update its row instead of inserting
    // another one.
    bean.setId(id);

    return id;
  }

  static final class Factory implements CursorFactory<BookmarkBean>
  {
    @Override
    public Cursor<BookmarkBean> createCursor(Transaction transaction, long cursorHandle, BoxStore boxStore)
    {
      return new BookmarkBeanCursor(transaction, cursorHandle, boxStore);
    }
  }
}
