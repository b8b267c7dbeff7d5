import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import me.brinotra.jcloak.natives.ArchiveEntryWriter;
import me.brinotra.jcloak.natives.FileTreeStream;

/** Packs the directory SRC into a byte stream and unpacks it into DEST (which must exist and end with the path separator). */
public class PackUnpack {
    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: PackUnpack SRC DEST" + File.separator);
            System.exit(2);
        }
        // Closing the tree stream is left to try-with-resources; transferTo copies every byte it
        // yields into the writer made for DEST.
        try (InputStream in = new FileTreeStream(args[0])) {
            in.transferTo(new ArchiveEntryWriter(args[1], null, null));
        }
        try (Stream<Path> unpacked = Files.walk(Path.of(args[1]))) {
            // skip(1) drops the walk's first path, DEST itself; directories print with a trailing
            // separator.
            unpacked.skip(1).forEach(p -> System.out.println(p + (Files.isDirectory(p) ? File.separator : "")));
        }
    }
}
