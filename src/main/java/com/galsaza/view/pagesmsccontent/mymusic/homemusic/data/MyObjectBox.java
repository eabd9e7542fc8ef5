/*
 * Declares the ObjectBox database schema for five entities and hands it to a store builder:
 * bookmarks, an entity holding playlist and track ids, music tracks, playlists and search history.
 * getModel feeds each entity's properties into a ModelBuilder and serializes the model to bytes.
 * builder wraps those bytes in a BoxStoreBuilder and registers the matching generated EntityInfo
 * singletons. Each id call pairs a small local id with a 64-bit UID, and the store matches
 * entities and properties by these pairs, so the pairs must stay in step with the underscore
 * classes such as BookmarkBean_.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data;

import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.bookmark.model.BookmarkBean_;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MapperEntity_;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.MusicTrackEntity_;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.PlaylistEntity_;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.index.entity.SearchHistoryItem_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox
{


  /**
   * The property type codes follow ObjectBox's PropertyType, where 6 is a long and 9 is a string.
   * The property ids are not in declaration order: rawPathJson has id 9 and createTimeMillis has
   * id 6. lastPropertyId therefore names 9 with its UID, because it must carry the highest id in
   * use.
   */
  private static void buildEntityBookmarkBean(ModelBuilder modelBuilder)
  {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("BookmarkBean");
    entityBuilder.id(2, 1439892701481441420L).lastPropertyId(9, 9084423859617366121L);
    entityBuilder.flags(1);
    // Flag 1 marks the id property. Flag 2048 on identity asks for a hash-based index, and its
    // index id 2 must not exceed the lastIndexId of 4 set in getModel.
    entityBuilder.property("id", 6).id(1, 5362865598549416209L).flags(1);
    entityBuilder.property("identity", 9).id(2, 6620667855506684353L).flags(2048).indexId(2, 7211691567700369049L);
    entityBuilder.property("deviceTitle", 9).id(3, 3135588350755301880L);
    entityBuilder.property("containerTitle", 9).id(4, 7565201759355304740L);
    entityBuilder.property("containerAvatarUrl", 9).id(5, 7692830595190875228L);
    entityBuilder.property("rawPathJson", 9).id(9, 9084423859617366121L);
    entityBuilder.property("createTimeMillis", 6).id(6, 7482915237243758867L);
    entityBuilder.entityDone();
  }



  /**
   * Stores a device UUID, a playlist id and a track id, all as strings. Property ids 1 to 4 are in
   * use, and lastPropertyId 5 is at least as high as all of them.
   */
  private static void buildEntityMapperEntity(ModelBuilder modelBuilder)
  {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MapperEntity");
    entityBuilder.id(7, 8355358446709690554L).lastPropertyId(5, 6132248400324562208L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 7118425234634546823L).flags(1);
    entityBuilder.property("deviceUuid", 9).id(2, 4447196270725687543L);
    entityBuilder.property("playlistId", 9).id(3, 8412059139149119383L);
    entityBuilder.property("musicTrackId", 9).id(4, 4368820830672041111L);
    entityBuilder.entityDone();
  }




  /**
   * Besides longs and strings, this entity uses type code 5 for ints, 8 for the duration double
   * and 10 for the createDate date. lastPropertyId 27 matches createDate, the highest id here. No
   * property uses ids 17 to 19 or 26.
   */
  private static void buildEntityMusicTrackEntity(ModelBuilder modelBuilder)
  {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MusicTrackEntity");
    entityBuilder.id(3, 8563443182959445225L).lastPropertyId(27, 6883505327401940938L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 4776017607650624052L).flags(1);
    entityBuilder.property("deviceUuid", 9).id(2, 1980825458814084301L);
    entityBuilder.property("itemId", 9).id(3, 6572082817571669768L);
    entityBuilder.property("playUrl", 9).id(15, 3162421720215431403L);
    entityBuilder.property("parentId", 9).id(4, 6014578251221431273L);
    entityBuilder.property("parentType", 5).id(5, 6046590270716093063L);
    entityBuilder.property("refId", 9).id(6, 1666216693750219276L);
    entityBuilder.property("title", 9).id(7, 8353160496669800425L);
    entityBuilder.property("artist", 9).id(8, 2030238853444757749L);
    entityBuilder.property("artistId", 9).id(9, 4944845507416878L);
    entityBuilder.property("album", 9).id(10, 1523442681939594053L);
    entityBuilder.property("albumId", 9).id(11, 2006854121583870977L);
    entityBuilder.property("genre", 9).id(12, 2854607739254169596L);
    entityBuilder.property("path", 9).id(13, 1823843607373749021L);
    entityBuilder.property("albumArtUrl", 9).id(14, 7812209884655148118L);
    entityBuilder.property("icon", 9).id(16, 4329480448890378788L);
    entityBuilder.property("createDate", 10).id(27, 6883505327401940938L);
    entityBuilder.property("sampleRate", 5).id(20, 2705750433019626974L);
    entityBuilder.property("channels", 5).id(21, 2422049289863758383L);
    entityBuilder.property("bitDepth", 5).id(22, 1486438732529431763L);
    entityBuilder.property("bitLength", 5).id(23, 8124661384880988016L);
    entityBuilder.property("originalTrackNumber", 5).id(24, 4922286577984729738L);
    entityBuilder.property("duration", 8).id(25, 5903825317256215570L);
    entityBuilder.entityDone();
  }



  private static void buildEntityPlaylistEntity(ModelBuilder modelBuilder)
  {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PlaylistEntity");
    entityBuilder.id(4, 5148466471811819158L).lastPropertyId(6, 7795851420111797940L);
    entityBuilder.flags(1);
    entityBuilder.property("id", 6).id(1, 8720329234624770189L).flags(1);
    entityBuilder.property("deviceUuid", 9).id(2, 8856357510960185487L);
    entityBuilder.property("itemId", 9).id(3, 367398725079817415L);
    entityBuilder.property("title", 9).id(4, 428587834513367046L);
    entityBuilder.property("avatarUrl", 9).id(5, 8578686184059294889L);
    entityBuilder.property("trackNumber", 5).id(6, 7795851420111797940L);
    entityBuilder.entityDone();
  }

  /**
   * itemId takes property id 5 and itemType takes id 9, an int code (type 5); lastPropertyId
   * repeats id 9.
   */
  private static void buildEntitySearchHistoryItem(ModelBuilder modelBuilder)
  {
    ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SearchHistoryItem");
    entityBuilder.id(9, 4264877611365906020L).lastPropertyId(9, 3021275987561474267L);
    entityBuilder.property("id", 6).id(1, 9096688126540320974L).flags(1);
    entityBuilder.property("deviceUuid", 9).id(2, 8250559611724723162L);
    entityBuilder.property("itemId", 9).id(5, 3371642720851327586L);
    entityBuilder.property("itemType", 5).id(9, 3021275987561474267L);
    entityBuilder.entityDone();
  }

  /**
   * Each registered EntityInfo must describe an entity present in the model bytes from getModel,
   * with the same id and UID. The builder is returned unbuilt, so callers can still set options
   * before opening the store.
   */
  public static BoxStoreBuilder builder()
  {
    BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
    builder.entity(BookmarkBean_.__INSTANCE);
    builder.entity(MapperEntity_.__INSTANCE);
    builder.entity(MusicTrackEntity_.__INSTANCE);
    builder.entity(PlaylistEntity_.__INSTANCE);
    builder.entity(SearchHistoryItem_.__INSTANCE);
    return builder;
  }

  private static byte[] getModel()
  {
    ModelBuilder modelBuilder = new ModelBuilder();
    // The last* values must be at least the highest entity, index and relation ids in use. Entity
    // 9 is SearchHistoryItem, the largest of 2, 3, 4, 7 and 9. No relations are declared, so the
    // relation id is 0.
    modelBuilder.lastEntityId(9, 4264877611365906020L);
    modelBuilder.lastIndexId(4, 6476967096087410705L);
    modelBuilder.lastRelationId(0, 0L);
    buildEntityBookmarkBean(modelBuilder);
    buildEntityMapperEntity(modelBuilder);
    buildEntityMusicTrackEntity(modelBuilder);
    buildEntityPlaylistEntity(modelBuilder);
    buildEntitySearchHistoryItem(modelBuilder);
    return modelBuilder.build();
  }
}
