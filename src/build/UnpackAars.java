/*
 * Walks the tree under the directory given as the first argument, collects every .aar file and
 * unzips each one into a folder beside it. An archive is extracted again only when it is newer
 * than the empty .unpacked marker that the last full extraction left behind.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper (run by the pom with the JDK's single-file source launcher, no compile step):
 * extracts every *.aar found under the given directory into a sibling directory named after
 * the file without ".aar" (classes.jar, res/, AndroidManifest.xml, R.txt, libs/...).
 * maven-dependency-plugin cannot do this itself ("No such archiver: 'aar'").
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        // args[0] is required. A path that is not a directory ends the run quietly and prints
        // nothing.
        Path root = Paths.get(args[0]);
        if (!Files.isDirectory(root)) {
            return;
        }
        List<Path> aars;
        // The paths are collected first, so the walk is closed before any new folders are written
        // under root.
        try (Stream<Path> s = Files.walk(root)) {
            aars = s.filter(p -> p.getFileName().toString().endsWith(".aar")).collect(Collectors.toList());
        }
        for (Path aar : aars) {
            String name = aar.getFileName().toString();
            // Removes the four characters of ".aar", so libs/foo-1.0.aar unpacks into
            // libs/foo-1.0.
            Path dest = aar.resolveSibling(name.substring(0, name.length() - 4)).normalize();
            Path marker = dest.resolve(".unpacked");
            if (Files.exists(marker)
                    && Files.getLastModifiedTime(marker).compareTo(Files.getLastModifiedTime(aar)) >= 0) {
                continue;
            }
            try (InputStream in = Files.newInputStream(aar); ZipInputStream zip = new ZipInputStream(in)) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    Path out = dest.resolve(e.getName()).normalize();
                    // An entry name containing ".." that normalizes to a path outside dest aborts
                    // the whole run.
                    if (!out.startsWith(dest)) {
                        throw new IOException("bad entry " + e.getName() + " in " + aar);
                    }
                    if (e.isDirectory()) {
                        Files.createDirectories(out);
                    } else {
                        Files.createDirectories(out.getParent());
                        // Copies only the current entry, because the zip stream signals end of
                        // data at each entry boundary. Files left from an earlier run are
                        // overwritten.
                        Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            // The marker is written last, so an extraction that is cut short leaves it stale and
            // is redone on the next run.
            Files.write(marker, new byte[0]);
        }
        // The count includes archives that were skipped as up to date.
        System.out.println("[UnpackAars] " + aars.size() + " AAR(s) under " + root);
    }
}
