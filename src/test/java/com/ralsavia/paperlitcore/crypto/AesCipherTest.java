/*
 * Round-trips a small JSON string through AesCipher: the encrypted bytes must differ from the
 * text, and decrypting them must give the text back unchanged.
 */
package com.ralsavia.paperlitcore.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ralsavia.reader.ReaderApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderApplication.class)
public class AesCipherTest {

    @Test
    public void encryptsAndDecrypts() {
        byte[] encrypted = AesCipher.encrypt("{\"ralsaviaId\":\"r-1\"}");

        assertNotEquals("{\"ralsaviaId\":\"r-1\"}", new String(encrypted));
        assertEquals("{\"ralsaviaId\":\"r-1\"}", AesCipher.decrypt(encrypted));
    }

}
