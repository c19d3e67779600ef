/*
 * Converts between bytes and standard Base64 text that uses +, / and = padding. encode turns each
 * 3-byte group into four 6-bit alphabet indexes. decode skips whitespace between 4-character
 * groups, so the spaces that encode inserts do not stop a round trip.
 */
package com.evvato.tzg.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64 {

  private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
      .toCharArray();

  public static String encode(byte[] in) {
    int iLen = in.length;
    int oDataLen = iLen * 3 / 2;
    StringBuffer out = new StringBuffer(oDataLen);

    int ip = 0;
    // The loop runs while a full 3-byte group remains. Empty input skips the loop and both tail
    // branches, giving an empty result.
    int iEnd = iLen - 3;
    int i = 0;

    while (ip <= iEnd) {
      int i0 = in[ip++] & 0xff;
      int i1 = in[ip++] & 0xff;
      int i2 = in[ip++] & 0xff;
      int o0 = i0 >>> 2;
      int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
      int o2 = ((i1 & 0xf) << 2) | (i2 >>> 6);
      int o3 = i2 & 0x3F;
      out.append(ALPHABET[o0]);
      out.append(ALPHABET[o1]);
      out.append(ALPHABET[o2]);
      out.append(ALPHABET[o3]);
      // a space after every 15 groups
      i++;
      if (i >= 15) {
        out.append(" ");
        i = 0;
      }
    }

    // Two leftover bytes give three characters and one =, and one leftover byte gives two
    // characters and ==. For example, byte 0x4D gives indexes 19 (bits 010011) and 16 (bits 01
    // padded to 010000).
    if (ip == iLen - 2) {
      int i0 = (in[ip++]) & 0xff;
      int i1 = (in[ip++]) & 0xff;
      int o0 = i0 >>> 2;
      int o1 = ((i0 & 3) << 4) | (i1 >>> 4);
      int o2 = (i1 & 0xf) << 2;
      out.append(ALPHABET[o0]);
      out.append(ALPHABET[o1]);
      out.append(ALPHABET[o2]);
      out.append("=");
    } else if (ip == iLen - 1) {
      int i0 = (in[ip++]) & 0xff;
      int o0 = i0 >>> 2;
      int o1 = (i0 & 3) << 4;
      out.append(ALPHABET[o0]);
      out.append(ALPHABET[o1]);
      out.append("==");
    }

    return out.toString();
  }

  private static int decodeChar(char theChar) {
    if (theChar >= 'A' && theChar <= 'Z')
      return theChar - 'A';
    if (theChar >= 'a' && theChar <= 'z')
      return (theChar - 'a') + 26;
    if (theChar >= '0' && theChar <= '9')
      return (theChar - '0') + 26 + 26;
    switch (theChar) {
      case '+':
        return 62;
      case '/':
        return 63;
      case '=':
        // = maps to 0 so a padded group can still be summed; decodeToStream stops before writing
        // the padded bytes.
        return 0;
      default:
        throw new RuntimeException("unexpected code: " + theChar);
    }
  }

  public static byte[] decode(String theString) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try {
      decodeToStream(theString, bytes);
    } catch (IOException e) {
      throw new RuntimeException();
    }
    byte[] decodedBytes = bytes.toByteArray();
    try {
      bytes.close();
    } catch (IOException exception) {
      System.err.println("Error while decoding BASE64: " + exception.toString());
    }
    return decodedBytes;
  }

  private static void decodeToStream(String theString, OutputStream stream) throws IOException {
    int ip = 0;
    int iEnd = theString.length();

    while (true) {
      // skip whitespace and control characters
      if (ip < iEnd && theString.charAt(ip) <= ' ') {
        ip++;
        continue;
      }
      if (ip == iEnd) {
        break;
      }
      int i0 = decodeChar(theString.charAt(ip++)) << 18;
      int i1 = decodeChar(theString.charAt(ip++)) << 12;
      int i2 = decodeChar(theString.charAt(ip++)) << 6;
      int i3 = decodeChar(theString.charAt(ip++));
      int i = i0 + i1 + i2 + i3;
      int o0;

      o0 = ((i >>> 16) & 0xff);
      stream.write(o0);
      // An = in the third position stops decoding after one byte of the group, and an = in the
      // fourth position after two. Text after a padded group is ignored.
      if (theString.charAt(ip - 2) == '=') {
        break;
      }
      o0 = ((i >>> 8) & 0xff);
      stream.write(o0);
      if (theString.charAt(ip - 1) == '=') {
        break;
      }
      o0 = (i & 0xff);
      stream.write(o0);
    }
  }
}
