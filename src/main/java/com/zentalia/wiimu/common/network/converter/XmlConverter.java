/*
 * Deserializes XML response bodies with a Simple XML Serializer. The body is read as text, four
 * entities are unescaped, and the text is returned directly for String or otherwise parsed into
 * the requested class. The body is always closed.
 */
package com.zentalia.wiimu.common.network.converter;

import android.util.Pair;

import com.zentalia.wiimu.common.CommonUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * converter the xml body to object.
 */
public class XmlConverter implements ResponseConverter {

  public static final MediaType XML_MEDIA_TYPE = MediaType.parse("text/xml; charset=\"utf-8\"");

  private final Serializer serializer;
  private final boolean strict;
  private final MediaType mediaType;

  private XmlConverter(Serializer serializer, boolean strict, MediaType mediaType) {
    this.serializer = serializer;
    this.strict = strict;
    this.mediaType = mediaType;
  }

  public static XmlConverter getDefault() {
    return create(new Persister());
  }

  /**
   * Create an instance using {@code serializer} for parsing default XML media type
   * "text/xml; charset=\"utf-8\"".
   */
  public static XmlConverter create(Serializer serializer) {
    return create(serializer, XML_MEDIA_TYPE);
  }

  /** Create an instance using {@code serializer} for parsing. */
  public static XmlConverter create(Serializer serializer, MediaType mediaType) {
    // Every instance parses in strict mode. The mediaType is stored but not read by convert.
    return new XmlConverter(serializer, true, mediaType);
  }

  @Override
  public <T> T convert(ResponseBody body, Type type) throws IOException {
    // Only plain Class targets are supported; any other Type closes the body and yields null
    // instead of an exception.
    if (!(type instanceof Class)) {
      body.close();
      return null;
    }

    Class<T> cls = (Class<T>) type;
    try {

      String result = body.string();
      // Unescaping happens before parsing, so the serializer sees literal quote, apostrophe and
      // angle-bracket characters.
      result = XmlUnescaper.unescape(result);
      T value = cls == String.class ? (T) result : serializer.read(cls, result, strict);
      if (value == null) {
        throw new IllegalStateException(
            "XmlConverter Could not deserialize body as " + cls);
      }
      return value;
    } catch (RuntimeException | IOException e) {
      // Runtime and IO exceptions propagate unchanged.
      throw e;
    } catch (Exception e) {
      // Checked exceptions from serializer.read are wrapped in a RuntimeException.
      throw new RuntimeException(e);
    } finally {
      body.close();
    }
  }

  /**
   * Replaces only these four entities, one full pass per entity in list order. For example,
   * "&lt;a&gt;" becomes "<a>".
   */
  static class XmlUnescaper {
    /**
     * In each pair, first is the character and second is the entity that replaces it.
     */
    private static final List<Pair<String, String>> ENTITIES =
        Arrays.asList(
            new Pair<String, String>("\"", "&quot;"),
            new Pair<String, String>("'", "&apos;"),
            new Pair<String, String>(">", "&gt;"),
            new Pair<String, String>("<", "&lt;"));

    public static String unescape(String escapedXml) {
      if(CommonUtils.isEmptyObject(escapedXml)) return escapedXml;

      for (Pair<String, String> entity : ENTITIES) {
        escapedXml = escapedXml.replace(entity.second, entity.first);
      }
      return escapedXml;
    }
  }
}
