/*
 * Stands in for the app's backend, which can't be had here: media bytes computed from a prompt.
 * PNGs take their colours from a hash of the prompt and their size from the aspect ratio; link-parse
 * media are real one-track MP4s (built with mp4parser, org.mp4parser:muxer) so that they can be merged.
 */
package standin.backend;

import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import org.mp4parser.boxes.sampleentry.AudioSampleEntry;
import org.mp4parser.boxes.sampleentry.SampleEntry;
import org.mp4parser.boxes.sampleentry.VisualSampleEntry;
import org.mp4parser.muxer.AbstractTrack;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.SampleImpl;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.TrackMetaData;
import org.mp4parser.muxer.builder.DefaultMp4Builder;

final class Media {
  private Media() {
  }

  /** A stable, mixed hash (String.hashCode is fixed by the language spec). */
  static int hash(String s) {
    int h = s.hashCode() * 0x9E3779B1;
    return h ^ (h >>> 15);
  }

  /** Width and height for "w:h": 1:1 gives 64x64, 16:9 gives 96x54, 9:16 gives 54x96. */
  static int[] size(String ratio) {
    String[] wh = ratio != null && ratio.matches("\\d{1,2}:\\d{1,2}") ? ratio.split(":") : new String[] {"1", "1"};
    int w = Math.max(1, Integer.parseInt(wh[0]));
    int h = Math.max(1, Integer.parseInt(wh[1]));
    int scale = Math.max(1, Math.min(64, 96 / Math.max(w, h)));
    return new int[] {Math.min(96, w * scale), Math.min(96, h * scale)};
  }

  static byte[] png(String prompt, String ratio) {
    int[] wh = size(ratio);
    int h = hash(prompt);
    float hue = (h & 0xFFFF) / 65536f;
    int d = Math.min(wh[0], wh[1]) / 2;
    BufferedImage img = new BufferedImage(wh[0], wh[1], BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.getHSBColor(hue, 0.55f, 0.9f));
    g.fillRect(0, 0, wh[0], wh[1]);
    g.setColor(Color.getHSBColor(hue + 0.5f, 0.6f, 0.75f));
    g.fillOval((h >>> 16 & 0xFF) % (wh[0] - d + 1), (h >>> 24) % (wh[1] - d + 1), d, d);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      ImageIO.write(img, "png", out);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return out.toByteArray();
  }

  /**
   * Video bytes: an ISO-BMFF "ftyp" box, then one "mdat" box filled from a generator seeded by
   * the prompt. It looks like an MP4 to a sniffer but is not playable (nothing here encodes
   * video). 200 KiB per second at 720P, twice that above.
   */
  static byte[] video(String prompt, int seconds, String resolution) {
    return iso("isom", prompt + seconds + resolution, videoSize(seconds, resolution));
  }

  static int videoSize(int seconds, String resolution) {
    return seconds * ("720P".equals(resolution) ? 200 : 400) * 1024;
  }

  /** Audio bytes: a one-track MP4 ("soun"), 16 KiB per second, that a video can be merged with. */
  static byte[] audio(String seed, int seconds) {
    return track("soun", seed, seconds, 16 * 1024);
  }

  /**
   * A real MP4 of one track, "vide" (720x1280) or "soun", ten samples a second; the samples are
   * filler from a generator seeded by the seed, since nothing here encodes.
   */
  static byte[] track(String handler, String seed, int seconds, int bytesPerSecond) {
    SampleEntry entry;
    if (handler.equals("vide")) {
      VisualSampleEntry visual = new VisualSampleEntry("avc1");
      visual.setWidth(720);
      visual.setHeight(1280);
      entry = visual;
    } else {
      AudioSampleEntry audio = new AudioSampleEntry("mp4a");
      audio.setChannelCount(2);
      audio.setSampleRate(44100);
      audio.setSampleSize(16);
      entry = audio;
    }
    int count = seconds * 10;
    int size = bytesPerSecond / 10;
    byte[] filler = iso("isom", seed, count * size);
    List<Sample> samples = new ArrayList<>();
    for (int i = 0; i < count; i++) samples.add(new SampleImpl(ByteBuffer.wrap(Arrays.copyOfRange(filler, i * size, i * size + size)), entry));
    TrackMetaData meta = new TrackMetaData();
    meta.setTimescale(1000);
    long[] durations = new long[count];
    Arrays.fill(durations, 100);
    Track track = new AbstractTrack(handler) {
      public List<SampleEntry> getSampleEntries() { return List.of(entry); }
      public long[] getSampleDurations() { return durations; }
      public TrackMetaData getTrackMetaData() { return meta; }
      public String getHandler() { return handler; }
      public List<Sample> getSamples() { return samples; }
      public void close() {}
    };
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      new DefaultMp4Builder().build(new Movie(List.of(track))).writeContainer(Channels.newChannel(out));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return out.toByteArray();
  }

  private static byte[] iso(String brand, String seed, int size) {
    ByteBuffer buf = ByteBuffer.allocate(size);
    buf.putInt(24).put(ascii("ftyp" + brand)).putInt(0x200).put(ascii("isommp41"));
    buf.putInt(size - 24).put(ascii("mdat"));
    long x = hash(seed) | 1L << 40;
    while (buf.remaining() >= 8) {
      x ^= x << 13;
      x ^= x >>> 7;
      x ^= x << 17;
      buf.putLong(x);
    }
    return buf.array();
  }

  /** An installer package: a zip holding its version name. */
  static byte[] installer(String version) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(out)) {
      ZipEntry entry = new ZipEntry("assets/version.txt");
      entry.setTime(315_576_000_000L);
      zip.putNextEntry(entry);
      zip.write(("versionName=" + version + "\n").getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    return out.toByteArray();
  }

  private static byte[] ascii(String s) {
    return s.getBytes(StandardCharsets.US_ASCII);
  }
}
