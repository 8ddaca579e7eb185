/*
 * Tests the runtime compiler. compileSource and compileFile write class files under the output
 * directory and fill three buffers with the package, the simple name and the slash-separated
 * qualified name. classFileOutOfDate becomes false once a compile has written the class, and each
 * failed compile reports only its own errors. Every test gets a new temporary directory with out
 * and src beneath it and closes the compiler with try-with-resources.
 */
package com.pelrolio.agentry.internal;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The runtime Java compiler.
 */
class AgentryJavaCompilerTest {

    @TempDir
    Path _dir;

    private AgentryJavaCompiler compiler() throws CompilationException {
        // The first argument is the directory for class files and the second the source directory.
        return new AgentryJavaCompiler(_dir.resolve("out").toString(), _dir.resolve("src").toString());
    }

    @Test
    void compilesPackagedSource() throws Exception {
        // The leading comment, the blank line and the final modifier check that the package and
        // class names are found past them.
        String code = "// greeting\npackage demo.pkg;\n\npublic final class Hello {\n  public String toString() { return \"hi\"; }\n}\n";
        StringBuffer pkg = new StringBuffer(), simple = new StringBuffer(), qualified = new StringBuffer();
        try (AgentryJavaCompiler compiler = compiler()) {
            String script = _dir.resolve("missing.script").toString();
            // The script path does not exist, and before any compile the class counts as out of
            // date.
            assertTrue(compiler.classFileOutOfDate(script, code));

            compiler.compileSource(code, pkg, simple, qualified);

            assertEquals("demo.pkg", pkg.toString());
            assertEquals("Hello", simple.toString());
            // The qualified name uses slashes and matches the path of the class file under out.
            assertEquals("demo/pkg/Hello", qualified.toString());
            assertTrue(new File(_dir.toFile(), "out/demo/pkg/Hello.class").isFile());
            // Once compiled, the same script and code count as up to date even though the script
            // file still does not exist.
            assertFalse(compiler.classFileOutOfDate(script, code));
        }
    }

    @Test
    void classOnTheLastLineIsFound() throws Exception {
        StringBuffer pkg = new StringBuffer(), simple = new StringBuffer(), qualified = new StringBuffer();
        try (AgentryJavaCompiler compiler = compiler()) {
            // There is no newline after the class declaration, so the name has to be found at the
            // very end of the input.
            compiler.compileSource("package p;\npublic class A { }", pkg, simple, qualified);
        }
        assertEquals("p/A", qualified.toString());
        assertTrue(new File(_dir.toFile(), "out/p/A.class").isFile());
    }

    @Test
    void compileFileFillsTheNamesWhenItDeletesTheSource() throws Exception {
        Path source = _dir.resolve("Job.java");
        Files.writeString(source, "package work;\npublic class Job { }\n");
        StringBuffer pkg = new StringBuffer(), simple = new StringBuffer(), qualified = new StringBuffer();
        // With the third argument true, compileFile deletes the source file, which is checked
        // below, and still fills the names.
        try (AgentryJavaCompiler compiler = new AgentryJavaCompiler(_dir.resolve("out").toString(), _dir.toString(), true)) {
            compiler.compileFile(source.toString(), "UTF-8", pkg, simple, qualified);
        }
        assertEquals("work/Job", qualified.toString());
        assertTrue(new File(_dir.toFile(), "out/work/Job.class").isFile());
        assertFalse(source.toFile().exists());
    }

    @Test
    void eachCompileErrorCarriesItsOwnMessage() throws Exception {
        try (AgentryJavaCompiler compiler = compiler()) {
            // Source with no package line that fails on an undefined name.
            CompilationException e = assertThrows(CompilationException.class, () -> compiler.compileSource(
                "public class B {\n  int x = undefinedInB;\n}\n", new StringBuffer(), new StringBuffer(), new StringBuffer()));
            assertTrue(e.getMessage().contains("undefinedInB"), e.getMessage());

            e = assertThrows(CompilationException.class, () -> compiler.compileSource(
                "public class C {\n  int y = undefinedInC;\n}\n", new StringBuffer(), new StringBuffer(), new StringBuffer()));
            assertTrue(e.getMessage().contains("undefinedInC"), e.getMessage());
            // The second message must not hold the first error, so messages are not carried from
            // one compile to the next on the same compiler.
            assertFalse(e.getMessage().contains("undefinedInB"), e.getMessage());
        }
    }
}
