package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * A zip file at outputPath. Each addFile writes the archive again with the file added; an entry
 * of the same name is replaced and the other entries are kept.
 */
public class ZipArchive {
    public String outputPath;

    public ZipArchive(String path) {
        this.outputPath = path;
    }

    public void addFile(File file, ZipOptions parameters) throws AppException {
        String name = (parameters.fileNameInArchive != null && parameters.fileNameInArchive.length() > 0)
                ? parameters.fileNameInArchive : file.getName();
        File zip = new File(outputPath);
        File temp = new File(outputPath + ".tmp");
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(temp));
            try {
                out.setMethod(ZipOutputStream.DEFLATED);
                out.setLevel(parameters.compressionLevel);
                if (zip.exists()) {
                    ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
                    try {
                        ZipEntry old;
                        while ((old = in.getNextEntry()) != null) {
                            if (old.getName().equals(name)) {
                                continue;
                            }
                            ZipEntry kept = new ZipEntry(old.getName());
                            kept.setTime(old.getTime());
                            out.putNextEntry(kept);
                            copy(in, out);
                            out.closeEntry();
                        }
                    } finally {
                        in.close();
                    }
                }
                ZipEntry entry = new ZipEntry(name);
                entry.setTime(file.lastModified());
                out.putNextEntry(entry);
                InputStream source = new FileInputStream(file);
                try {
                    copy(source, out);
                } finally {
                    source.close();
                }
                out.closeEntry();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            temp.delete();
            throw new AppException("cannot add " + file + " to " + outputPath, e);
        }
        if ((zip.exists() && !zip.delete()) || !temp.renameTo(zip)) {
            throw new AppException("cannot write " + outputPath);
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
