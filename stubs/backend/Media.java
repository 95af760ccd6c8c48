/*
 * Part of the backend stand-in (see BackendServer): the files that the app downloads by URL
 * (images, a PDF, an audio file, a video), made here at start: a PNG drawn with javax.imageio, a
 * one-page PDF, one second of WAV tone and a two-frame uncompressed AVI.
 */
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

final class Media {
    private Media() {
    }

    static void make(Map<String, byte[]> files, Map<String, String> types) throws Exception {
        put(files, types, "image.png", "image/png", png(new Color(0x3366cc), "IMG"));
        put(files, types, "avatar.png", "image/png", png(new Color(0xcc6633), "USR"));
        put(files, types, "cover.png", "image/png", png(new Color(0x339966), "COVER"));
        put(files, types, "doc.pdf", "application/pdf", pdf("Stand-in document"));
        put(files, types, "audio.wav", "audio/wav", wav());
        put(files, types, "video.avi", "video/x-msvideo", avi());
        put(files, types, "page.html", "text/html; charset=utf-8",
                "<html><body><h1>Stand-in page</h1><p>Served by the backend stand-in.</p></body></html>".getBytes(StandardCharsets.UTF_8));
    }

    private static void put(Map<String, byte[]> files, Map<String, String> types, String name, String type, byte[] b) {
        files.put(name, b);
        types.put(name, type);
    }

    static byte[] png(Color c, String text) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.WHITE);
        g.drawString(text, 6, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static byte[] pdf(String text) {
        String stream = "BT /F1 18 Tf 40 100 Td (" + text + ") Tj ET";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 300 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            off[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) sb.append(String.format("%010d 00000 n \n", o));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** One second of a 440 Hz tone, 8 kHz mono 8-bit PCM. */
    static byte[] wav() {
        int n = 8000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 100 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
        return b.array();
    }

    /** Two 16x16 frames of uncompressed 24-bit video at 1 frame per second. */
    static byte[] avi() {
        int w = 16, h = 16, frame = w * h * 3, frames = 2;
        ByteBuffer movi = ByteBuffer.allocate(4 + frames * (8 + frame)).order(ByteOrder.LITTLE_ENDIAN);
        movi.put("movi".getBytes());
        for (int f = 0; f < frames; f++) {
            movi.put("00db".getBytes()).putInt(frame);
            for (int i = 0; i < w * h; i++) movi.put((byte) (f * 200)).put((byte) 80).put((byte) (200 - f * 200));
        }
        ByteBuffer strh = ByteBuffer.allocate(56).order(ByteOrder.LITTLE_ENDIAN);
        strh.put("vids".getBytes()).put("DIB ".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1).putInt(1).putInt(0)
                .putInt(frames).putInt(frame).putInt(-1).putInt(0).putShort((short) 0).putShort((short) 0)
                .putShort((short) w).putShort((short) h);
        ByteBuffer strf = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN);
        strf.putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) 24).putInt(0).putInt(frame)
                .putInt(0).putInt(0).putInt(0).putInt(0);
        byte[] strl = list("strl", chunkRaw("strh", strh.array()), chunkRaw("strf", strf.array()));
        ByteBuffer avih = ByteBuffer.allocate(56).order(ByteOrder.LITTLE_ENDIAN);
        avih.putInt(1000000).putInt(frame).putInt(0).putInt(0x10).putInt(frames).putInt(0).putInt(1).putInt(frame)
                .putInt(w).putInt(h);
        byte[] hdrl = list("hdrl", chunkRaw("avih", avih.array()), strl);
        byte[] moviList = chunkRaw("LIST", movi.array());
        return chunkRaw("RIFF", concat("AVI ".getBytes(), hdrl, moviList));
    }

    private static byte[] list(String type, byte[]... parts) {
        byte[][] all = new byte[parts.length + 1][];
        all[0] = type.getBytes();
        System.arraycopy(parts, 0, all, 1, parts.length);
        return chunkRaw("LIST", concat(all));
    }

    private static byte[] chunkRaw(String id, byte[] data) {
        ByteBuffer b = ByteBuffer.allocate(8 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        return b.put(id.getBytes()).putInt(data.length).put(data).array();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }
}
