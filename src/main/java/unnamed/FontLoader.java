/*
 * Decodes a font pack in which a two-byte big-endian length comes first, then a text table of
 * glyph rectangles with every bit inverted, then an image. It fills characters, glyphs and image
 * from that data. Any exception stops the rest of the parsing silently.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 自定义字体加载器。
 *
 * <p>从特殊格式文件加载自定义字体，包括字符映射表和字体位图。
 * 字体文件包含两部分：字形表文本头和图像数据。</p>
 */
public final class FontLoader {
  /** 字体包含的字符列表 */
  public String characters = "";

  /** 每个字符的渲染参数 [x, y, width, height] */
  public int[][] glyphs;

  /** 字体位图图像 */
  public Image image;

  /**
   * 加载字体文件。文件格式：[头部长度(2字节)][按位取反的字形表文本][图像数据]
   *
   * @param screen 游戏宿主，用于加载资源
   * @param name 字体文件名（不含扩展名）
   */
  public FontLoader(GameHost screen, String name) {
    try {
      byte[] data = ResourceUtil.readBytes(screen, "fonts/" + name + ".sff");
      // Big-endian: bytes 0x01 and 0x02 give 258, so the text spans bytes 2 to 259 and the image
      // data starts at byte 260.
      int headerLength = ((data[0] & 255) << 8) + (data[1] & 255);
      for (int ii = 2; ii < headerLength + 2; ii++) {
        data[ii] ^= 255; // 还原被取反的头部字节
      }
      image = Image.createImage(data, headerLength + 2, data.length - headerLength - 2);
      String headers = "";
      try {
        headers = new String(data, 2, headerLength, "UTF-8");
      } catch (Exception e) {
      }
      String[] lines = ResourceUtil.split(headers, "\r\n");
      glyphs = new int[lines.length][];
      for (int ii = 0; ii < lines.length; ii++) {
        String[] cols = ResourceUtil.split(lines[ii], "\t");
        // Only lines with exactly five tab-separated columns, a character and four numbers, are
        // kept; any other line leaves a null slot in glyphs.
        if (cols.length != 5) {
          continue;
        }
        int[] location = new int[4];
        location[0] = Integer.parseInt(cols[1]);
        location[1] = Integer.parseInt(cols[2]);
        location[2] = Integer.parseInt(cols[3]);
        location[3] = Integer.parseInt(cols[4]);
        characters += cols[0];
        glyphs[ii] = location;
      }
    } catch (Exception e) {
    }
    System.gc();
  }
}
