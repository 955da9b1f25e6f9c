/*
 * Stores charts as fixed-size records in xzrecord.dat, with record n at byte n * REC_SIZE. Fields
 * go through DataOutputStream, so each char takes two bytes and numbers are big-endian. Write and
 * Read must visit the fields in exactly the same order. Create must run before any other method;
 * until a file opens, m_file is null. Deleted records keep their slot with del = 1, and ReadData,
 * GetRecordCount and SearchData skip them.
 */
package My.MelteNex.XuanZeRiYi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Saved charts: TDataStruct records of fixed size in one file. A record's id is its position in
 * the file; deleting marks del = 1 and keeps the place, so ids stay valid.
 */
public class MDataBase {
    /**
     * Every record occupies this many bytes. Size() and each record's offset depend on it, so
     * changing it breaks existing files.
     */
    private static final int REC_SIZE = 1218;

    private RandomAccessFile m_file;

    /**
     * Any file already open is closed first. The file name is appended directly to path, so path
     * must end with a separator. If opening fails, m_file stays null.
     */
    public void Create(String path, byte flag) {
        try {
            if (m_file != null) {
                m_file.close();
            }
            m_file = new RandomAccessFile(path + "xzrecord.dat", "rw");
        } catch (IOException e) {
            m_file = null;
        }
    }

    private int Size() throws IOException {
        // Integer division counts whole records only.
        return (int) (m_file.length() / REC_SIZE);
    }

    private void Write(int id, TDataStruct d) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(REC_SIZE);
        DataOutputStream out = new DataOutputStream(bos);
        WriteChars(out, d.name);
        WriteChars(out, d.className);
        for (short v : d.date) {
            out.writeShort(v);
        }
        out.writeBoolean(d.nlorgl);
        out.writeBoolean(d.nlrun);
        out.writeBoolean(d.sex);
        out.writeShort(d.sheng);
        out.writeShort(d.shi);
        out.writeFloat(d.jingdu);
        out.writeFloat(d.weidu);
        out.writeInt(d.shengNian);
        out.writeByte(d.shan);
        out.writeByte(d.gua);
        WriteChars(out, d.diname);
        WriteChars(out, d.tagCh1);
        WriteChars(out, d.tagCh2);
        out.writeInt(d.tagL1);
        out.writeInt(d.tagL2);
        out.writeByte(d.del);
        out.writeInt(d.ind);
        WriteChars(out, d.tagText);
        WriteChars(out, d.event);
        out.writeShort(d.shiqu);
        // The offset is computed as a long so that id * REC_SIZE cannot overflow an int.
        m_file.seek((long) id * REC_SIZE);
        m_file.write(bos.toByteArray());
    }

    private static void WriteChars(DataOutputStream out, char[] buf) throws IOException {
        for (char c : buf) {
            out.writeChar(c);
        }
    }

    private static void ReadChars(DataInputStream in, char[] buf) throws IOException {
        for (int i = 0; i < buf.length; i++) {
            buf[i] = in.readChar();
        }
    }

    // 读一条记录，含已删除的
    private boolean Read(int id, TDataStruct d) {
        try {
            // An id outside the existing records returns false instead of throwing.
            if (m_file == null || id < 0 || id >= Size()) {
                return false;
            }
            byte[] buf = new byte[REC_SIZE];
            m_file.seek((long) id * REC_SIZE);
            // The whole record is read into memory first, then parsed field by field in Write's
            // order.
            m_file.readFully(buf);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(buf));
            ReadChars(in, d.name);
            ReadChars(in, d.className);
            for (int i = 0; i < d.date.length; i++) {
                d.date[i] = in.readShort();
            }
            d.nlorgl = in.readBoolean();
            d.nlrun = in.readBoolean();
            d.sex = in.readBoolean();
            d.sheng = in.readShort();
            d.shi = in.readShort();
            d.jingdu = in.readFloat();
            d.weidu = in.readFloat();
            d.shengNian = in.readInt();
            d.shan = in.readByte();
            d.gua = in.readByte();
            ReadChars(in, d.diname);
            ReadChars(in, d.tagCh1);
            ReadChars(in, d.tagCh2);
            d.tagL1 = in.readInt();
            d.tagL2 = in.readInt();
            d.del = in.readByte();
            d.ind = in.readInt();
            ReadChars(in, d.tagText);
            ReadChars(in, d.event);
            d.shiqu = in.readShort();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void AddData(TDataStruct d) {
        try {
            // A new record is appended, so its id is the record count before adding; a file with 3
            // records gives id 3. The id is also stored in d.ind.
            int id = Size();
            d.del = 0;
            d.ind = id;
            Write(id, d);
        } catch (IOException e) {
        }
    }

    public boolean ReadData(int id, TDataStruct d) {
        // A deleted record reads as absent.
        return Read(id, d) && d.del != 1;
    }

    public boolean EditData(int id, TDataStruct d) {
        try {
            // Only existing slots can be overwritten, so this never appends.
            if (m_file == null || id < 0 || id >= Size()) {
                return false;
            }
            Write(id, d);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean DelData(int id) {
        TDataStruct d = new TDataStruct();
        // A missing or already deleted record returns false without writing.
        if (!ReadData(id, d)) {
            return false;
        }
        // The whole record is rewritten with only del changed.
        d.del = 1;
        return EditData(id, d);
    }

    public void DelAll() {
        try {
            m_file.setLength(0);
        } catch (IOException e) {
        }
    }

    public int GetRecordCount() {
        int count = 0;
        TDataStruct d = new TDataStruct();
        try {
            // The null check makes the count 0 when no file is open.
            for (int i = 0; m_file != null && i < Size(); i++) {
                if (ReadData(i, d)) {
                    count++;
                }
            }
        } catch (IOException e) {
        }
        return count;
    }

    // 查找，ids 中返回记录号，最多 ids.length - 1 条
    public int SearchData(TSearchData s, int[] ids) {
        int count = 0;
        TDataStruct d = new TDataStruct();
        try {
            // At most ids.length - 1 ids are stored, so one slot always stays free. Each test
            // below applies only when its filter is set; the year test compares the chart year
            // with y1..y2, inclusive at both ends.
            for (int i = 0; m_file != null && i < Size() && count < ids.length - 1; i++) {
                if (!ReadData(i, d)) {
                    continue;
                }
                if (s.sheng >= 0 && d.sheng != s.sheng) {
                    continue;
                }
                if (s.Bsex && d.sex != s.sex) {
                    continue;
                }
                if (s.Bdate && (d.date[0] < s.y1 || d.date[0] > s.y2)) {
                    continue;
                }
                if (!Match(s.Iname, s.name, d.name) || !Match(s.Icname, s.cname, d.className)
                        || !Match(s.Ievent, s.event, d.event)) {
                    continue;
                }
                ids[count++] = i;
            }
        } catch (IOException e) {
        }
        return count;
    }

    // flag 1 相同，2 不同，0 不用此项
    private static boolean Match(byte flag, char[] want, char[] have) {
        // Flag 1 requires equal trimmed text and flag 2 requires different text. For example, flag
        // 2 with "张" against "张" gives same = true, so false == true fails and the record is
        // skipped.
        if (flag == 0) {
            return true;
        }
        boolean same = String.valueOf(want).trim().equals(String.valueOf(have).trim());
        return (flag == 1) == same;
    }
}
