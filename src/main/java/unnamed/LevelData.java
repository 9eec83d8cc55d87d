/*
 * Unpacks one level resource into a sprite sheet image and an integer table. The bytes hold a
 * two-byte big-endian header length, then that many bit-inverted UTF-8 text bytes, then the
 * encoded image. The text's CRLF lines carry tab-separated fields.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class LevelData {
    public Image sheetImage;
    public int[][] frameRows;
    public int baseOffset;
    
    public int gridSize;

    public LevelData(GameHost host, String filePath) {
        // The buffer is edited in place. For example, leading bytes 0x01 0x2C give a 300-byte
        // header at data[2..301], so the image starts at offset 302.
        byte[] data = ResourceUtil.readBytes(host, filePath);        
        
        // read header length (first two bytes)
        int headerLength = ((data[0] & 0xFF) << 8) | (data[1] & 0xFF);
        
        // header text is stored with inverted bits
        for (int i = 2; i < headerLength + 2; i++)
            data[i] ^= 0xff;
        
        // the image follows the header
        sheetImage = Image.createImage(data, headerLength+2, data.length-headerLength-2);
        
        // read header as string
        String header = "";
        try {
            // If decoding fails, header stays empty.
            header = new String(data, 2, headerLength, "UTF-8");
        } catch (Exception e) {}
        
        // split into rows
        String[] rows = ResourceUtil.split(header, "\r\n");
        
        // This assumes one parameter row at index 0, so the six-field row at index i fills slot
        // i-1.
        frameRows = new int[rows.length - 1][];
        
        for (int i = 0; i < rows.length; i++) {
            String[] fields = ResourceUtil.split(rows[i], "\t");

            if (fields.length == 3) {
                // params row
                int blockWidth = Integer.parseInt(fields[0]);
                gridSize = Integer.parseInt(fields[1]);
                baseOffset = Integer.parseInt(fields[2]);
            }
            else if (fields.length == 6) {
                int[] row = new int[6];
                row[0] = Integer.parseInt(fields[0]);
                row[1] = Integer.parseInt(fields[1]);
                row[2] = Integer.parseInt(fields[2]);
                row[3] = Integer.parseInt(fields[3]);
                row[4] = Integer.parseInt(fields[4]);
                row[5] = Integer.parseInt(fields[5]);
                frameRows[i-1] = row;
            }
        }

        System.gc();
    }
}
