package epc.epcstpa.debug;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * The stand-in server with the mod loaded once for the whole test run, since the mod and the
 * host's events are static; tests keep their player names apart. It starts in an empty game
 * folder, the tests' working folder under target/.
 */
final class TestServer {
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    static final MinecraftServer SERVER = start();

    private static MinecraftServer start() {
        try {
            for (Path folder : List.of(Path.of("config"), Path.of("world"))) {
                if (Files.exists(folder)) {
                    try (Stream<Path> files = Files.walk(folder)) {
                        files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
                    }
                }
            }
            return new MinecraftServer(new PrintStream(OUT, true, UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Types console lines and gives what they printed.
     */
    static String run(String... lines) {
        OUT.reset();
        for (String line : lines) {
            SERVER.handle(line);
        }
        return OUT.toString(UTF_8);
    }

    static String tick(int ticks) {
        OUT.reset();
        for (int i = 0; i < ticks; i++) {
            SERVER.tick();
        }
        return OUT.toString(UTF_8);
    }

    static class_3222 player(String name) {
        return SERVER.method_3760().method_14566(name);
    }

    static void assertShows(String output, String... lines) {
        assertEquals(List.of(lines), output.lines().toList());
    }
}
