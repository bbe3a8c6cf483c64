// Build step, run by scripts/android-res.sh before an AAR's classes.jar is unpacked: rewrites a jar
// built on the old support library (material-calendarview 1.4.3) to the androidx classes in the
// build, as Jetifier does, with ASM's ClassRemapper. A nested class follows its outer class.
// usage: java -cp asm.jar:asm-commons.jar scripts/SupportToAndroidx.java IN.jar OUT.jar
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

public class SupportToAndroidx {
    /**
     * Keys and values are ASM internal names with slashes, since Remapper.map receives those. Only
     * these six exact names change, and any other android/support class is left as it is.
     */
    static final Map<String, String> CLASSES = Map.of(
            "android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager",
            "android/support/v4/view/PagerAdapter", "androidx/viewpager/widget/PagerAdapter",
            "android/support/v4/util/SparseArrayCompat", "androidx/collection/SparseArrayCompat",
            "android/support/annotation/NonNull", "androidx/annotation/NonNull",
            "android/support/annotation/Nullable", "androidx/annotation/Nullable",
            "android/support/annotation/ArrayRes", "androidx/annotation/ArrayRes");

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper(Opcodes.ASM9) {
            @Override
            public String map(String name) {
                // Example: android/support/v4/view/ViewPager$OnPageChangeListener splits at its
                // first '$', the lookup uses android/support/v4/view/ViewPager, and the result is
                // androidx/viewpager/widget/ViewPager$OnPageChangeListener. A name without '$' is
                // looked up whole, and an unmapped name comes back unchanged.
                int nested = name.indexOf('$');
                String to = CLASSES.get(nested < 0 ? name : name.substring(0, nested));
                return to == null ? name : to + (nested < 0 ? "" : name.substring(nested));
            }
        };
        // Entries are copied in the input's order. Each new ZipEntry carries only the name, so the
        // input entry's time, method and comment are not copied.
        try (ZipFile in = new ZipFile(args[0]); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (Enumeration<? extends ZipEntry> e = in.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                byte[] bytes = in.getInputStream(entry).readAllBytes();
                if (entry.getName().endsWith(".class")) {
                    // Flags 0 on both reader and writer keep the existing frames and max stack
                    // values. ClassRemapper only renames types, so nothing needs recomputing.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
                    bytes = writer.toByteArray();
                }
                // Every other entry, such as resources or the manifest, is written back byte for
                // byte.
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(bytes);
                out.closeEntry();
            }
        }
    }
}
