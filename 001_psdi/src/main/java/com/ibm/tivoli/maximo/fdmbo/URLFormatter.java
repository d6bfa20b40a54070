package com.ibm.tivoli.maximo.fdmbo;

import com.ibm.tivoli.maximo.fdmbo.analyze.JSONAnalyzer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.rmi.RemoteException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import psdi.mbo.MboRemote;
import psdi.security.UserInfo;
import psdi.util.MXException;

/**
 * Fills the tokens of a resource URL or request body: {name} takes the owner's value of the
 * attribute, else the analyzer's value of the parameter in the where clause. Text values of the
 * owner are put between the string qualifiers; an empty value takes the null format, and without a
 * null format the URL cannot be made (null). The values of a URL's query are then URL-encoded.
 */
public class URLFormatter {
   private static final Pattern TOKEN = Pattern.compile("\\{([^{}]+)\\}");

   private final String nullFormat;
   private final String stringQualifier;
   private JSONAnalyzer analyzer;
   private String url;

   public URLFormatter() {
      this(null, null);
   }

   public URLFormatter(String nullFormat, String stringQualifier) {
      this.nullFormat = nullFormat;
      this.stringQualifier = stringQualifier == null ? "" : stringQualifier;
   }

   public static String decode(String value) {
      try {
         return URLDecoder.decode(value, "UTF-8");
      } catch (UnsupportedEncodingException | IllegalArgumentException e) {
         return value;
      }
   }

   public String format(String url, MboRemote owner) throws MXException, RemoteException {
      return format(url, owner, null, null, null, null);
   }

   public String format(String url, MboRemote owner, UserInfo userInfo, String whereClause, String resourceType, JSONAnalyzer analyzer)
         throws MXException, RemoteException {
      this.analyzer = analyzer;
      this.url = url;
      String filled = replaceToken(url, url, owner, whereClause, resourceType, false);
      return filled == null ? null : encodeQuery(filled);
   }

   /** The text with its tokens filled, null when one has no value and there is no null format. */
   public String replaceToken(String text, String original, MboRemote owner, String whereClause, String resourceType, boolean encode)
         throws MXException, RemoteException {
      Matcher m = TOKEN.matcher(text);
      StringBuffer sb = new StringBuffer();
      while (m.find()) {
         String value = value(m.group(1), owner, whereClause);
         if (value == null)
            value = nullFormat;
         if (value == null)
            return null;
         m.appendReplacement(sb, Matcher.quoteReplacement(encode ? encode(value) : value));
      }
      m.appendTail(sb);
      return sb.toString();
   }

   private String value(String name, MboRemote owner, String whereClause) throws MXException, RemoteException {
      if (owner != null && owner.getThisMboSet().getMboSetInfo().getMboValueInfo(name.toUpperCase()) != null) {
         if (owner.isNull(name))
            return null;
         String v = owner.getString(name);
         return owner.getThisMboSet().getMboSetInfo().getMboValueInfo(name.toUpperCase()).isNumeric() ? v : stringQualifier + v + stringQualifier;
      }
      return analyzer == null ? null : analyzer.formatParameter(url, name, whereClause);
   }

   private static String encodeQuery(String url) {
      int q = url.indexOf('?');
      if (q < 0)
         return url;
      StringBuilder sb = new StringBuilder(url.substring(0, q + 1));
      String[] params = url.substring(q + 1).split("&");
      for (int i = 0; i < params.length; i++) {
         int eq = params[i].indexOf('=');
         sb.append(i == 0 ? "" : "&").append(eq < 0 ? params[i] : params[i].substring(0, eq + 1) + encode(params[i].substring(eq + 1)));
      }
      return sb.toString();
   }

   private static String encode(String value) {
      try {
         return URLEncoder.encode(value, "UTF-8");
      } catch (UnsupportedEncodingException e) {
         return value;
      }
   }
}
