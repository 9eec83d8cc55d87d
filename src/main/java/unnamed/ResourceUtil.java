package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * 资源工具。
 *
 * <p>读取 /res/ 下的资源、分割字符串、打开网址。</p>
 */
public final class ResourceUtil {
  /**
   * 读取资源的全部字节。
   *
   * @param host 游戏宿主
   * @param name 相对 /res/ 的资源名
   * @return 资源字节，读取失败时为 null
   */
  public static byte[] readBytes(final GameHost host, final String name) {
    try {
      InputStream in = host.getClass().getResourceAsStream("/res/" + name);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      int count;
      while ((count = in.read(buffer)) > 0) {
        out.write(buffer, 0, count);
      }
      in.close();
      return out.toByteArray();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * 按分隔符分割字符串。
   *
   * @param text 文本
   * @param separator 分隔符
   * @return 各段文本
   */
  public static String[] split(final String text, final String separator) {
    Vector parts = new Vector();
    int start = 0;
    int end;
    while ((end = text.indexOf(separator, start)) >= 0) {
      parts.addElement(text.substring(start, end));
      start = end + separator.length();
    }
    parts.addElement(text.substring(start));
    String[] result = new String[parts.size()];
    parts.copyInto(result);
    return result;
  }

  /**
   * 请手机打开网址。
   *
   * @param midlet MIDlet
   * @param url 网址
   */
  public static void openUrl(final MIDlet midlet, final String url) {
    try {
      midlet.platformRequest(url);
    } catch (Exception e) {
    }
  }
}
