/*
 * Reads the whole Glide input stream into one byte array and wraps it in a BytesResource. The
 * requested width and height are ignored, so the bytes come back exactly as they were read.
 */
package cc.raltanix.app.utils.glide;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 把图片数据原样读成字节（动图和普通图片之后再区分）
 */
public class StreamByteArrayResourceDecoder implements ResourceDecoder<InputStream, byte[]> {

    @Override
    public Resource<byte[]> decode(InputStream in, int width, int height) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Copies in 16 KB chunks until read returns -1, and writes only the count bytes actually
        // filled each time.
        byte[] buffer = new byte[1024 * 16];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        return new BytesResource(bytes.toByteArray());
    }

    @Override
    public String getId() {
        // The class name serves as this decoder's id, so every instance reports the same id.
        return getClass().getName();
    }
}
