// Build step: rewrites the support-library references of the given AARs to AndroidX, in place (see pom.xml).
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

/**
 * Each command-line argument is the path of one AAR, rewritten in place in argument order; with no
 * arguments nothing is read or written.
 */
public class Jetify {
    public static void main(String[] args) throws Exception {
        // One processor, built from Jetifier's default mapping config, serves every file.
        Processor p = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, false, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        for (String a : args) {
            // The output is written beside the input, e.g. lib.aar to lib.aar.jetified, so the
            // input is not overwritten while it is being read.
            File in = new File(a), out = new File(a + ".jetified");
            p.transform2(Collections.singleton(new FileMapping(in, out)), false, false);
            // Moving the output over the input completes the in-place rewrite; REPLACE_EXISTING is
            // needed because the input still exists at that point.
            if (out.exists()) Files.move(out.toPath(), in.toPath(), StandardCopyOption.REPLACE_EXISTING); // none when already AndroidX
        }
    }
}
