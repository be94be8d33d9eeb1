/*
 * JUnit test for ByteStream.getBytes, which should return the internal buffer. The buffer's length
 * should equal the initial capacity, and after a write the buffer should hold the written bytes in
 * order.
 */
package com.renvevik.utils;

import java.io.IOException;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class ByteStreamTest extends TestCase
{
  public ByteStreamTest(String name)
  {
    super(name);
  }

  public static void main(String args[])
  {
    TestRunner.run(ByteStreamTest.class);
  }

  public static Test suite()
  {
    return new TestSuite(ByteStreamTest.class);
  }

  public void testGetBytes() throws IOException
  {
    int len = 10;
    ByteStream bs = new ByteStream(len);
    byte[] arr = bs.getBytes();
    // A fresh stream with capacity 10 exposes a 10-byte buffer even though nothing has been
    // written.
    Assert.assertEquals("Array size", arr.length, len);

    //write
    bs = new ByteStream();
    len = 100;
    byte[] newArr = new byte[len];
    for (int i = 0; i < newArr.length; i++)
      newArr[i] = (byte) i;
    bs.write(newArr);
    arr = bs.getBytes();
    // The default 32-byte buffer grows to max(2*32, 100) = 100, so its length matches the 100
    // bytes written.
    Assert.assertEquals("Arr length", arr.length, newArr.length);
    for (int i = 0; i < newArr.length; i++) {
      Assert.assertEquals(new StringBuffer("Arr [").append(i).append(
          "] ").toString(), arr[i], newArr[i]);
    }
  }
}
