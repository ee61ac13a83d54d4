package com.renvitec.app.RTF.utl;

/**
 * Tells an image type from its leading bytes.
 */
public class FileType {
    public static String getFileType(byte[] buf) {
        if (buf == null) return null;
        if (startsWith(buf, 0, 0x89, 'P', 'N', 'G')) return "png";
        if (startsWith(buf, 0, 0xFF, 0xD8, 0xFF)) return "jpg";
        if (startsWith(buf, 0, 'G', 'I', 'F', '8')) return "gif";
        if (startsWith(buf, 0, 'R', 'I', 'F', 'F') && startsWith(buf, 8, 'W', 'E', 'B', 'P')) return "webp";
        return null;
    }

    private static boolean startsWith(byte[] buf, int offset, int... magic) {
        if (buf.length < offset + magic.length) return false;
        for (int i = 0; i < magic.length; i++)
            if ((buf[offset + i] & 0xFF) != magic[i]) return false;
        return true;
    }
}
