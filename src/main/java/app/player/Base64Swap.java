/*
 * Hides MIME Base64 text by reversing the bytes within each fixed-size group, and reverses that
 * again to read it back. encode2 encodes first and then swaps; decode2 swaps first and then
 * decodes. Both take the group size from the length of the encoded text, which the swap does not
 * change, so decode2 undoes encode2.
 */
package app.player;

import java.util.Base64;

public final class Base64Swap
{
    /* 先按分组交换字节顺序，再做 MIME Base64 解码 */
    public static String decode2(String base64Str)
    {
        byte[] decodeBytes = base64Str.getBytes();
        int k = 0;
        int s = 0;
        int len = decodeBytes.length;
        // The group size is 2, 3 or 4. For a length of 10, 10 % 3 + 2 = 3, so bytes 0 to 8 form
        // three reversed groups and byte 9 stays where it is: "abcdefghij" becomes "cbafedihgj".
        int twoCount = len % 3 + 2;
        for (int i = 0; i < len-(len%twoCount); ) {
            byte t = decodeBytes[i];
            // j mirrors i inside the group. For a group of 4 starting at 0, k=0 swaps bytes 0 and
            // 3 and k=1 swaps bytes 1 and 2.
            int j = (i + twoCount - 1 - k*2);

            decodeBytes[i] = decodeBytes[j];
            decodeBytes[j] = t;
            k++;
            if (k == (twoCount/2)) {
                s++;
                i = s*twoCount;
                k = 0;
            } else {
                i++;
            }
        }
        // The MIME decoder skips the line separators that the MIME encoder inserted.
        Base64.Decoder decoder = Base64.getMimeDecoder();
        return new String(decoder.decode(new String(decodeBytes)));
    }

    /* 先做 MIME Base64 编码，再按分组交换字节顺序 */
    public static String encode2(String base64Str)
    {
        byte[] encodeBytes = Base64.getMimeEncoder().encode(base64Str.getBytes());
        int k = 0;
        int s = 0;
        int num = encodeBytes.length % 3 + 2;

        for (int i = 0; i < encodeBytes.length-(encodeBytes.length%num);) {
            byte t = encodeBytes[i];
            int j = (i + num - 1 - k*2);
            encodeBytes[i] = encodeBytes[j];
            encodeBytes[j] = t;
            k++;
            if (k == (num/2)) {
                s++;
                i = s*num;
                k = 0;
            } else {
                i++;
            }
        }
        return new String(encodeBytes);
    }

}
