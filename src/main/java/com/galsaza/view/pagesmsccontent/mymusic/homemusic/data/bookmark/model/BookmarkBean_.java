/*
 * Holds the static metadata that tells ObjectBox how BookmarkBean maps to its stored entity. It
 * covers the entity name, entity id 2 matching MyObjectBox, the cursor factory, the id getter and
 * one Property per stored column. The store, queries and BookmarkBeanCursor read these constants,
 * so this class and the model in MyObjectBox must agree on every id.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.bookmark.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class BookmarkBean_  implements EntityInfo<BookmarkBean>
{
  public static final String __DB_NAME = "BookmarkBean";

  public static final int __ENTITY_ID = 2;

  public static final String __ENTITY_NAME = "BookmarkBean";

  public static final Class<BookmarkBean> __ENTITY_CLASS = BookmarkBean.class;

  public static final CursorFactory<BookmarkBean> __CURSOR_FACTORY = new BookmarkBeanCursor.Factory();


  static final BookmarkBeanIdGetter __ID_GETTER = new BookmarkBeanIdGetter();
  /**
   * __INSTANCE must be declared before the Property fields. Static initializers run in order and
   * each Property receives __INSTANCE, so if it were placed later they would get null.
   */
  public static final BookmarkBean_ __INSTANCE = new BookmarkBean_();
  /**
   * The arguments are the entity, the ordinal position, the model property id, the Java type and
   * the name; the trailing true marks the id property. Ordinal and id can differ: rawPathJson has
   * ordinal 5 but id 9, matching the ids in MyObjectBox.
   */
  public static final Property<BookmarkBean> id = new Property<>(__INSTANCE, 0, 1, Long.TYPE, "id", true, "id");

  public static final Property<BookmarkBean> identity = new Property<>(__INSTANCE, 1, 2, String.class, "identity");
  public static final Property<BookmarkBean> deviceTitle = new Property<>(__INSTANCE, 2, 3, String.class, "deviceTitle");
  public static final Property<BookmarkBean> containerTitle = new Property<>(__INSTANCE, 3, 4, String.class, "containerTitle");
  public static final Property<BookmarkBean> containerAvatarUrl = new Property<>(__INSTANCE, 4, 5, String.class, "containerAvatarUrl");
  public static final Property<BookmarkBean> rawPathJson = new Property<>(__INSTANCE, 5, 9, String.class, "rawPathJson");
  public static final Property<BookmarkBean> createTimeMillis = new Property<>(__INSTANCE, 6, 6, Long.TYPE, "createTimeMillis");

  /**
   * The array follows the ordinals 0 to 6.
   */
  public static final Property<BookmarkBean>[] __ALL_PROPERTIES = new Property[]{id, identity, deviceTitle, containerTitle, containerAvatarUrl, rawPathJson, createTimeMillis};

  public static final Property<BookmarkBean> __ID_PROPERTY = id;

  @Override
  public Property<BookmarkBean>[] getAllProperties()
  {
    return __ALL_PROPERTIES;
  }

  @Override
  public CursorFactory<BookmarkBean> getCursorFactory()
  {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName()
  {
    return "BookmarkBean";
  }

  @Override
  public Class<BookmarkBean> getEntityClass()
  {
    return __ENTITY_CLASS;
  }

  @Override
  public int getEntityId()
  {
    return 2;
  }

  @Override
  public String getEntityName()
  {
    return "BookmarkBean";
  }

  @Override
  public IdGetter<BookmarkBean> getIdGetter()
  {
    return __ID_GETTER;
  }

  @Override
  public Property<BookmarkBean> getIdProperty()
  {
    return __ID_PROPERTY;
  }

  /**
   * Reads the id through the bean's getter; BookmarkBeanCursor uses it through __ID_GETTER.
   */
  static final class BookmarkBeanIdGetter implements IdGetter<BookmarkBean> {
    @Override
    public long getId(BookmarkBean bean)
    {
      return bean.getId();
    }
  }
}
