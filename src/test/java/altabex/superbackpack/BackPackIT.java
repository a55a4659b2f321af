package altabex.superbackpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Collectors;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Starts the stand-in server as README does, with both plugin jars in plugins/, and types console lines.
 * Each test runs once for each plugin.
 */
class BackPackIT {
	static final String ALICE = "10920508-d5d8-3eed-93d2-92f193afe7d7"; // offline-mode UUID
	/**
	 * Columns in order: alias, command name, permission node, plugin folder, config root key,
	 * inventory text printed on opening, opening message, console refusal, missing-permission
	 * refusal.
	 */
	static final String PLUGINS = "ma, superbackpack, SuperBackPack.Usar, SuperBackPack, SuperBackPack,"
			+ " 'BackPack Default, 27 slots', Opening Backpack ..., The Console can not have a Backpack, not have permission\n"
			+ "mv, superbackpackvip, SuperBackPack.Vip, SuperBackPackVip, SuperBackPackVIP,"
			+ " 'SuperBackPackVip, 36 slots', Abriendo SuperBackPack De..., La Consola No Puede Tener, No Tiene Permiso";

	@TempDir
	Path server;

	String run(String... lines) throws Exception {
		Files.createDirectories(server.resolve("plugins"));
		for (String jar : new String[] { "SuperBackPack.jar", "SuperBackPackVip.jar" }) {
			Files.copy(Paths.get("target", jar), server.resolve("plugins/" + jar), StandardCopyOption.REPLACE_EXISTING);
		}
		// The temp folder is the working folder, so plugins/ and each plugin's config.yml resolve
		// inside it. Merging stderr into stdout puts exceptions into the returned text.
		Process process = new ProcessBuilder("java", "-jar", new File("stubs/target/bukkit-standin.jar").getAbsolutePath())
				.directory(server.toFile()).redirectErrorStream(true).start();
		// Closing stdin ends the server's read loop, which then disables the plugins. The process
		// therefore exits even when no stop line is sent.
		try (Writer in = new OutputStreamWriter(process.getOutputStream())) {
			in.write(String.join("\n", lines));
		}
		// Reading to end of stream waits for the process to exit.
		return new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8")).lines()
				.collect(Collectors.joining("\n"));
	}

	@ParameterizedTest
	@CsvSource(textBlock = PLUGINS)
	void enablesAndOpensByAliasAndName(String alias, String name, String node, String plugin, String root,
			String opened, String opening) throws Exception {
		// The second call uses the upper-cased name to check that command lookup ignores case.
		String out = run("join Alice", "perm Alice " + node, "Alice /" + alias, "Alice /" + name.toUpperCase());
		assertTrue(out.contains("Hello, Console, Plugin activated."));
		// Split keeps trailing empty pieces with -1, so three pieces means the inventory text
		// appeared exactly twice, once for each opening.
		assertEquals(3, out.split(opened, -1).length);
		assertTrue(out.contains(opening));
	}

	@ParameterizedTest
	@CsvSource(textBlock = PLUGINS)
	void refusesConsoleAndPlayerWithoutNode(String alias, String name, String node, String plugin,
			String root, String opened, String opening, String console, String refusal) throws Exception {
		String out = run("join Bob", "/" + alias, "Bob /" + alias);
		assertTrue(out.contains(console));
		// A refused player is expected to get an effect, then a sound on a line of its own, then a
		// further message.
		assertTrue(out.contains("[Bob] effect LAVA_POP\nsound GHAST_SCREAM2\n[Bob] "));
		assertTrue(out.contains(refusal));
		assertFalse(out.contains("opens"));
	}

	@ParameterizedTest
	@CsvSource(textBlock = PLUGINS)
	void keptOverQuitAndJoin(String alias, String name, String node, String plugin, String root, String opened)
			throws Exception {
		String out = run("join Alice", "perm Alice " + node, "Alice /" + alias, "put Alice DIAMOND 5",
				"put Alice STONE 3", "put Alice BREAD 7", "quit Alice", "join Alice", "perm Alice " + node,
				"Alice /" + alias, "take Alice DIAMOND", "quit Alice", "join Alice", "perm Alice " + node,
				"Alice /" + alias);
		assertTrue(out.contains(opened + "\n  DIAMOND x5\n  STONE x3\n  BREAD x7"));
		// DIAMOND was taken before the second quit. The trailing [ checks that the listing ends
		// after BREAD.
		assertTrue(out.contains(opened + "\n  STONE x3\n  BREAD x7\n["), out);
		String config = new String(Files.readAllBytes(server.resolve("plugins/" + plugin + "/config.yml")), "UTF-8");
		assertEquals(root + ":\n  " + ALICE + ":\n    b:\n      type: STONE\n      amount: 3\n"
				+ "    c:\n      type: BREAD\n      amount: 7\n", config);
	}

	@ParameterizedTest
	@CsvSource(textBlock = PLUGINS)
	void keptOverStop(String alias, String name, String node, String plugin, String root, String opened)
			throws Exception {
		assertTrue(run("join Alice", "perm Alice " + node, "Alice /" + alias, "put Alice DIAMOND 5", "stop")
				.contains("Hello, Console, Plugin Off."));
		assertTrue(run("join Alice", "perm Alice " + node, "Alice /" + alias, "take Alice DIAMOND")
				.contains(opened + "\n  DIAMOND x5"));
		// opened followed directly by [ means an empty inventory, so the take from the second run
		// was saved when its input ended.
		assertTrue(run("join Alice", "perm Alice " + node, "Alice /" + alias).contains(opened + "\n["));
	}
}
