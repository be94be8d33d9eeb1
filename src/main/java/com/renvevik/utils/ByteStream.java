package com.renvevik.utils;

import java.io.ByteArrayOutputStream;

/**
 * ByteArrayOutputStream que expone su buffer interno sin copiarlo.
 */

public class ByteStream extends ByteArrayOutputStream
{
  public ByteStream()
  {
  }

  public ByteStream(int initialCount)
  {
    super(initialCount);
  }

  public byte[] getBytes()
  {
    // Live internal buffer, not a copy; only the first size() bytes are written data.
    return buf;
  }
}
