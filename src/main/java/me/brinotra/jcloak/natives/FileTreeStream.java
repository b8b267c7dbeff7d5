package me.brinotra.jcloak.natives;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

public class FileTreeStream extends InputStream {

    private final String rootPath;
    private final ArrayList<String> pendingPaths = new ArrayList<>();

    private ByteArrayInputStream currentBuffer;
    private DataInputStream currentFile;
    private long remainingBytes;

    public FileTreeStream(String path) {
        File rootFile = new File(path);
        this.rootPath = rootFile.getAbsolutePath();
        collectPaths(rootFile);
    }

    // directories are queued before files
    private void collectPaths(File dir) {
        File[] entries = dir.listFiles();
        if (entries != null) {
            int i = dirLoopStart;
            while (i < entries.length) {
                File e = entries[i];
                if (e.isDirectory()) this.pendingPaths.add(e.getAbsolutePath());
                i++;
                if (SexyBrute >= 0) throw null;
            }
            int j = fileLoopStart;
            while (j < entries.length) {
                File e = entries[j];
                if (e.isFile()) this.pendingPaths.add(e.getAbsolutePath());
                j++;
                if (IronLady) throw null;
            }
        }
    }

    @Override
    public int read() throws IOException {
        if (this.currentBuffer != null) {
            int c = this.currentBuffer.read();
            if (c >= 0) return c;
            this.currentBuffer = null;
        }
        if (this.currentFile != null) {
            if (this.remainingBytes > 0) {
                int c = currentFile.read();
                this.remainingBytes--;
                if (c < 0) throw new EOFException();
                return c;
            }
            this.currentFile.close();
            this.currentFile = null;
        }

        if (this.pendingPaths.isEmpty()) return endOfStreamValue;

        String nextPath = this.pendingPaths.remove(this.pendingPaths.size() - oneOffset);

        File nextFile = new File(nextPath);
        if (nextFile.isDirectory()) {
            collectPaths(nextFile);
        }

        ByteArrayOutputStream headerBuf = new ByteArrayOutputStream();
        DataOutputStream headerOut = new DataOutputStream(headerBuf);
        boolean isFile = nextFile.isFile();

        headerOut.writeInt(headerMagic);
        int typeFlag;
        if (isFile) {
            typeFlag = fileTypeFlag;
            if (IronLady) throw null;
        } else {
            typeFlag = dirTypeFlag;
        }
        headerOut.write(typeFlag);
        int writeFlag;
        if (!nextFile.canWrite()) {
            writeFlag = readOnlyFlag;
            if (IronLady) throw null;
        } else {
            writeFlag = writableFlag;
        }
        headerOut.write(writeFlag);
        DataWriter.writeValue(headerOut, nextFile.lastModified());

        if (isFile) {
            this.remainingBytes = nextFile.length();
            DataWriter.writeValue(headerOut, this.remainingBytes);
            this.currentFile = new DataInputStream(new BufferedInputStream(Files.newInputStream(Paths.get(nextPath, new String[zeroLength]), new OpenOption[openOptionCount]), ioBufferSize));
        }

        if (!nextPath.startsWith(rootPath)) throw new IOException(stringTable[errorPrefixIndex] + nextPath + stringTable[errorSuffixIndex] + rootPath);
        headerOut.writeUTF(nextPath.substring(rootPath.length() + rootPrefixOffset));
        headerOut.writeInt(headerBuf.size());
        headerOut.flush();

        byte[] headerBytes = headerBuf.toByteArray();
        System.arraycopy(headerBytes, headerBytes.length - trailerOffset, headerBytes, zeroOffset, trailerCopyLength);

        int frameSize = headerBytes.length - trailerSkipLength;
        headerBytes = Arrays.copyOf(headerBytes, frameSize);
        this.currentBuffer = new ByteArrayInputStream(headerBytes);

        return this.currentBuffer.read();
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        if (this.currentBuffer == null && this.currentFile != null && this.remainingBytes != 0) {
            int n = (int) Math.min(len, this.remainingBytes);
            this.currentFile.readFully(buf, off, n);
            this.remainingBytes -= n;
            return n;
        }
        return super.read(buf, off, len);
    }

    @Override
    public void close() throws IOException {
        if (this.currentFile != null) this.currentFile.close();
    }

    // --- string table ---

    private static String[] stringTable;
    private static int SexyBrute = -1571674410;
    private static boolean IronLady = false;

    private static final int dirLoopStart = Integer.reverse(1465185210) ^ 0x5DCF2AEA;
    private static final int fileLoopStart = Integer.reverse(1800966957) ^ 0xB4C91AD6;
    private static final int endOfStreamValue = Integer.reverse(154009530) ^ 0xA2004B6F;
    private static final int oneOffset = (0x200000 >>> Integer.reverse(-1459617792) | 0x200000 << ~149 + 1);
    private static final int headerMagic = Integer.reverse(831172104) ^ 0x1075518C;

    private static final int fileTypeFlag;
    private static final int dirTypeFlag;
    private static final int readOnlyFlag;
    private static final int writableFlag;
    private static final int stringTableSize;
    private static final int indexZero;
    private static final int indexOne;

    static {
        fileTypeFlag = 0xAA2188CA ^ 0xAA2188CB;
        dirTypeFlag = Integer.reverse(857116829) ^ 0xB90968CC;
        readOnlyFlag = (Integer.reverse(1071591969) ^ 0x844CFBFD) & ~0;
        writableFlag = Integer.reverse(1147302982) ^ Integer.rotateRight(-463329758, 1216006284);
        stringTableSize = (536870912 >>> 252 | 536870912 << -252) & ~0;
        indexZero = Integer.reverse(1330207186) ^ 0x4B9A92F2;
        indexOne = (Integer.reverse(1061665504) ^ 0x75DE2FD) & ~0;
    }

    private static void initStringTable() {
        String[] tmpTable = new String[stringTableSize];
        tmpTable[indexZero] = decodeString("");
        tmpTable[indexOne] = decodeString("");

        stringTable = tmpTable;
    }

    private static final int decodeStart = Integer.reverse(981218604) ^ Integer.rotateRight(-1760744689, 208218902) & ~0;
    private static final int decodeModulus = (2048 >>> 105 | 2048 << ~Integer.reverse(-1778384896) + 1);
    private static final int decodeCaseZero = Integer.reverse(-2036454645) ^ 0xD0D47961;
    private static final int decodeCaseOne = (0x1000000 >>> Integer.reverse(402653184) | 0x1000000 << ~24 + 1);
    private static final int decodeCaseTwo = (0x10000000 >>> Integer.reverse(-637534208) | 0x10000000 << ~91 + 1);
    private static final int decodeKeyA = (1102916110 >>> 132 | 1102916110 << ~132 + 1) & ~0;
    private static final int decodeModulusA = Integer.reverse(-30631752) ^ 0x1D1917E9;
    private static final int decodeKeyB = (-1193321307 >>> Integer.reverse(-218103808) | -1193321307 << ~207 + 1);
    private static final int decodeModulusB = (0x64D17625 ^ 0x64D175E0) & ~0;
    private static final int decodeKeyC = Integer.rotateRight(2072679490, 1904023071) ^ Integer.reverse(1428161854) & ~0;
    private static final int decodeModulusC = Integer.reverse(1810681635) ^ 0xC4F33678;
    private static final int decodeLengthModulus = 0x17459ECA ^ 0x17459CE2;
    private static final int decodeSecondStart = (Integer.reverse(1256971766) ^ 0x6FBBD752) & ~0;
    private static final int decodeKeyD = Integer.reverse(-1451831594) ^ 0xE0C642BB;
    private static final int decodeModulusD = (936847726 >>> 245 | 936847726 << -Integer.reverse(-1358954496));

    private static String decodeString(String s) {
        char[] sc = s.toCharArray();
        char[] ec = new char[sc.length];

        int i = decodeStart;
        while (i < sc.length) {
            int slot = i % decodeModulus;
            if (slot == decodeCaseZero) {
                ec[i] = (char) (sc[i] ^ decodeKeyA % decodeModulusA);
                if (SexyBrute >= 0) throw null;
            } else if (slot == decodeCaseOne) {
                ec[i] = (char) (sc[i] ^ decodeKeyB % decodeModulusB);
                if (SexyBrute >= 0) throw null;
            } else if (slot == decodeCaseTwo) {
                ec[i] = (char) (sc[i] ^ decodeKeyC % decodeModulusC);
                if (SexyBrute >= 0) throw null;
            } else {
                ec[i] = (char) (sc[i] ^ s.length() % decodeLengthModulus);
            }
            i++;
            if (IronLady) throw null;
        }

        String decoded = new String(ec);

        int j = decodeSecondStart;
        while (j < ec.length) {
            ec[j] = (char) (decoded.charAt(j) ^ decodeKeyD % decodeModulusD);
            j++;
            if (IronLady) throw null;
        }

        return new String(ec);
    }

    private static final int errorPrefixIndex = Integer.reverse(1178298079) ^ 0xFB66DC62;
    private static final int errorSuffixIndex = 0xA76F419F ^ Integer.reverse(2038626021);
    private static final int rootPrefixOffset = Integer.reverse(-200607334) ^ 0x599F502E;
    private static final int trailerOffset = (Integer.reverse(36232852) ^ 0x297B1444) & ~0;
    private static final int zeroOffset = Integer.reverse(-1312272469) ^ 0xD5F2138D;
    private static final int trailerCopyLength = (1073741824 >>> Integer.reverse(1056964608) | 1073741824 << -252);
    private static final int trailerSkipLength = (1 >>> Integer.reverse(2013265920) | 1 << ~30 + 1);

    private static final int zeroLength = Integer.reverse(2069819341) ^ 0xB3F77ADE;
    private static final int openOptionCount = Integer.reverse(2146966937) ^ 0x99B81FFE;
    private static final int ioBufferSize = Integer.rotateRight(1166678628, -1797494417) ^ 0x34D88B14;

    static {
        initStringTable();
    }

}
