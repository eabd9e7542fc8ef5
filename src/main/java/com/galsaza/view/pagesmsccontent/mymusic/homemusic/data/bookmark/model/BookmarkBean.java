/*
 * Holds a persisted bookmark of a container on a NAS server, stored by ObjectBox with the columns
 * listed in BookmarkBean_. The device UUID and the container id are packed into one identity
 * string joined by a separator. They are split back out lazily into the unpersisted mDeviceUUID
 * and mContainerId fields when read. The container's path arrives as JSON and is parsed on demand
 * into ancestor items, whose ids getPathParentIds returns.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.bookmark.model;

import com.zentalia.wiimu.common.CommonUtils;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.ContainerItem;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.ContainerIcons;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.Collections;
import java.util.List;

@Entity
public class BookmarkBean
{
  private static final String IDENTITY_SEPARATOR = "@identity@";
  /**
   * Shared parent given to every item built by toContainerItem, with id "-1".
   */
  private static final ContainerItem BOOKMARK_AS_PARENT = new ContainerItem()
          .setId("-1").setTitle(ContainerIcons.Titles.BOOKMARK_TITLE);



  private String containerAvatarUrl;
  private String containerTitle;
  private long createTimeMillis;
  private String deviceTitle;
  @Id
  private long id;
  private String identity;
  /**
   * mContainerId, mDeviceUUID and mPathParent are caches derived from identity and rawPathJson.
   * They are not among the stored properties, so they start null after loading and are filled on
   * first access.
   */
  private String mContainerId;
  private String mDeviceUUID;
  private List<ContainerItem> mPathParent;
  private String rawPathJson;

  public static String createIdentity(String deviceUuid, String containerId)
  {
    return deviceUuid + "@identity@" + containerId;
  }

  /**
   * createTimeMillis and id are left at 0; with id 0, ObjectBox assigns a new id on put.
   */
  public static BookmarkBean from(NasServer server, ContainerItem item)
  {
    BookmarkBean bookmarkBean = new BookmarkBean();
    bookmarkBean.setIdentity(server.getUuid(), item.getId());
    bookmarkBean.setDeviceTitle(server.getFriendlyName());
    bookmarkBean.setContainerTitle(item.getTitle());
    bookmarkBean.setContainerAvatarUrl(item.getAvatarUrl());
    bookmarkBean.setRawPathJson(item.getPathJson());
    return bookmarkBean;
  }

  private List<ContainerItem> getPathParent()
  {
    // The path is parsed once and cached, and the last entry of the parsed list is dropped, so the
    // JSON must hold at least one item. When CommonUtils reports the JSON empty, the result is an
    // empty list.
    if (mPathParent == null)
      if (CommonUtils.isNotEmptyObject(this.rawPathJson))
      {
        List<ContainerItem> paths = ContainerItem.fromJson(this.rawPathJson);
        this.mPathParent = paths.subList(0, paths.size() - 1);
      }
      else
      {
        this.mPathParent = Collections.emptyList();
      }
    return this.mPathParent;
  }

  private void initIdFromIdentity(String identityValue)
  {
    if (CommonUtils.isEmptyObject(identityValue)) {
      return;
    }
    // The identity "d1@identity@c7" gives device "d1" and container "c7". An identity without the
    // separator leaves one part, and parts[1] then throws.
    String[] parts = identityValue.split("@identity@");
    this.mDeviceUUID = parts[0];
    this.mContainerId = parts[1];
  }

  public String getContainerAvatarUrl()
  {
    return this.containerAvatarUrl;
  }

  public String getContainerId()
  {
    if (this.mContainerId == null) {
      initIdFromIdentity(this.identity);
    }
    return this.mContainerId;
  }

  public String getContainerTitle()
  {
    return this.containerTitle;
  }

  public long getCreateTimeMillis()
  {
    return this.createTimeMillis;
  }

  public String getDeviceTitle()
  {
    return this.deviceTitle;
  }

  public String getDeviceUUID()
  {
    if (this.mDeviceUUID == null) {
      initIdFromIdentity(this.identity);
    }
    return this.mDeviceUUID;
  }

  public long getId()
  {
    return this.id;
  }

  public String getIdentity()
  {
    return this.identity;
  }

  public List<String> getPathParentIds()
  {
    return ContainerItem.toIds(getPathParent());
  }

  public String getRawPathJson()
  {
    return this.rawPathJson;
  }

  public void setContainerAvatarUrl(String containerAvatarUrl)
  {
    this.containerAvatarUrl = containerAvatarUrl;
  }

  public void setContainerTitle(String containerTitle)
  {
    this.containerTitle = containerTitle;
  }

  public void setCreateTimeMillis(long createTimeMillis)
  {
    this.createTimeMillis = createTimeMillis;
  }

  public void setDeviceTitle(String deviceTitle)
  {
    this.deviceTitle = deviceTitle;
  }

  public void setId(long id)
  {
    this.id = id;
  }

  public void setIdentity(String identity)
  {
    this.identity = identity;
    // Splitting here keeps the cached parts in step when only the identity string is set.
    initIdFromIdentity(identity);
  }

  public void setRawPathJson(String rawPathJson)
  {
    this.rawPathJson = rawPathJson;
  }

  public ContainerItem toContainerItem()
  {
    ContainerItem containerItem = new ContainerItem();
    containerItem.setId(getContainerId());
    containerItem.setTitle(getContainerTitle());
    containerItem.setParent(BOOKMARK_AS_PARENT);
    return containerItem;
  }


  /**
   * Sets the cached parts directly and builds identity from them with createIdentity, the inverse
   * of the split in initIdFromIdentity.
   */
  public void setIdentity(String mDeviceUUID, String mContainerId)
  {
    this.mDeviceUUID = mDeviceUUID;
    this.mContainerId = mContainerId;
    this.identity = createIdentity(mDeviceUUID, mContainerId);
  }
}
