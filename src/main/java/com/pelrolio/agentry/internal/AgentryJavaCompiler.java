/*
 * Compiles Java source text or files into class files with the platform compiler from
 * ToolProvider, and decides whether an existing class file needs recompiling. compileSource,
 * compileFile and classFileOutOfDate first run packageAndClass to pull the package and public
 * class name out of the source. Those names give the source file name (class name plus the source
 * extension) and the class file path under the output directory. compileSource writes the text
 * into the source directory and compiles it, while compileFile reads an existing file only to
 * learn its names and then compiles it where it is. Debug text is gathered in a per-call buffer
 * that beginDebug opens, appendDebug adds to and endDebug writes at the finest logger level. Once
 * close has run, nothing more is logged.
 */
package com.pelrolio.agentry.internal;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.logging.Handler;
import java.util.logging.Logger;

import javax.tools.ToolProvider;

public final class AgentryJavaCompiler implements Closeable
{
	/**
	 * Holds the source extension, class extension and package separator set in initialize;
	 * getProperty reads it for any name other than the three taken from system properties.
	 */
	private Hashtable<String, String> _properties		= null;

	/**
	 * Receives both standard output and error of the latest compile run; its text becomes the
	 * CompilationException message when the compiler returns a nonzero result.
	 */
	private OutputStream _outputStream;
	/**
	 * Directory where generateSourceFile writes source files and where classFileOutOfDate looks
	 * for them by simple class name.
	 */
	private File _sourceDirectory						= null;
	/**
	 * Target of the compiler's -d option, also appended to the compile classpath, and the root
	 * under which classFileOutOfDate resolves class files.
	 */
	private File _outputDirectory						= null;
	/**
	 * When true, compile deletes the source file once the compiler has returned, whatever its
	 * result.
	 */
	private boolean _deleteSourceFile					= false;
	/**
	 * Becomes null after close, which turns every debug method into a no-op.
	 */
	private Logger _logger								= null;
	/**
	 * Buffer for the current debug chunk; it is non-null only between beginDebug and endDebug, and
	 * only while a logger exists. packageAndClass checks for it to decide whether to open its own
	 * chunk.
	 */
	private StringBuffer _logChunk						= null;
	
	/**
	 * Uses the working directory for both source and output, and keeps generated source files.
	 */
	AgentryJavaCompiler() throws CompilationException
	{
		initialize(System.getProperty("user.dir"), System.getProperty("user.dir"));
	}
	AgentryJavaCompiler(String outputDirectory, String sourceDirectory, boolean deleteSourceFile) throws CompilationException
	{
		initialize(outputDirectory, sourceDirectory);
		_deleteSourceFile = deleteSourceFile;
	}
	AgentryJavaCompiler(String outputDirectory, String sourceDirectory) throws CompilationException
	{
		initialize(outputDirectory, sourceDirectory);
		_deleteSourceFile = false;
	}

	// -------------------------------------------------------------------------------------------------------
	// Decide if a class file is out of date or not
	// -------------------------------------------------------------------------------------------------------
	// The class file is out of date when the script file or the source file
	// has been modified after the class file.
	// -------------------------------------------------------------------------------------------------------
	// NOTE: If the class file does not exist return true.
	//       If neither the script file nor the source file exists then return false - the
	//       class file is then treated as the master version of the compiled script.
	// -------------------------------------------------------------------------------------------------------
	// Parameters:
	//	scriptFilePath - The pathname to the script file - used to define the date
	//	                 of the last change of a script
	//  code           - The source - used to reconstruct the path to the java source
	//                   and class files to check modify dates from
	// Returns:
	//  boolean  - is the class file out of date
	public boolean classFileOutOfDate(String scriptFilePath, String code)
	{
		// Opens the chunk that the finally block writes out, so the debug text of every return
		// path below is logged.
		beginDebug("AgentryJavaCompiler::classFileOutOfDate");
		try
		{
			StringBuffer packageName		= new StringBuffer();
			StringBuffer simpleClassName	= new StringBuffer();
			StringBuffer qualifiedClassName	= new StringBuffer();
	
			appendDebug("AgentryJavaCompiler::classFileOutOfDate - calling packageAndClass");
			// The same parse that compileSource uses, so the names computed here match the files
			// compileSource writes.
			packageAndClass(code, packageName, simpleClassName, qualifiedClassName);
			appendDebug("AgentryJavaCompiler::classFileOutOfDate - returned from packageAndClass");
	
			String sourceFileName	= simpleClassName + getProperty("sourceextension");
	
			String classFileName	= qualifiedClassName.toString();
			classFileName			= classFileName.replace('.', '\\');
			classFileName			= classFileName + getProperty("classextension");
	
			File scriptFile			= new File(scriptFilePath);
			// Looked up by simple name directly in the source directory, which is where
			// generateSourceFile writes it.
			File sourceFile			= new File(_sourceDirectory.getAbsolutePath(), sourceFileName);
			File classFile			= new File(_outputDirectory.getAbsolutePath(), classFileName);
	
			
			appendDebug("\tpackageName=" + packageName);
			appendDebug("\tsimpleClassName=" + simpleClassName);
			appendDebug("\tqualifiedClassName=" + qualifiedClassName);
			appendDebug("\tscript file = " + scriptFile.toString());
			appendDebug("\tsource file = " + sourceFile.toString());
			appendDebug("\tclass file = " + classFile.toString());
	
			//----------------------------------------------------------
			// A missing class file is always out of date
			//----------------------------------------------------------
			if (!classFile.exists())
			{
				appendDebug("\tout of date=true: class file " + classFile.toString() + " doesn't exist.");
				return true;
			}
			
			//If the class file exists but both it's source files,(source and script), don't,
			//the class file is treated as up to date
			else if ((!scriptFile.exists() && !sourceFile.exists()) && classFile.exists())
			{
				appendDebug("\tout of date=false: class file " + classFile.toString() + " exist - source files do not exist.");
				return false;
			}
			
			else if (!sourceFile.exists())
			{
				// Here the source file is missing but the script exists, because the case where
				// both are missing returned above; for example, a script modified at 200 and a
				// class file at 180 gives true.
				if (scriptFile.lastModified() > classFile.lastModified())
				{
					appendDebug("\tout of date=true: script file newer than class file script file lastModified=" + scriptFile.lastModified() + " class file lastModified=" + classFile.lastModified());
					endDebug(null);
					return true;
				}
				//---------------------------------------------------------------
				// Equal dates are not treated as out of date
				//---------------------------------------------------------------
				appendDebug("\tout of date=false: classFile newer/equal to script file");
				return false;
			}
			//If only the source file and the class file exist, compare their dates
			else if ((!scriptFile.exists() && sourceFile.exists()) && classFile.exists())
			{
				// With no script, only the source and class dates count; for example, source 150
				// and class 180 gives false.
				appendDebug("\tchecking source file " + sourceFile.getAbsolutePath() + " script file " + scriptFile.getAbsolutePath() + " doesn't not exist.");
				if (sourceFile.lastModified() > classFile.lastModified())
				{
					appendDebug("\tout of date=true: source file newer than class file source file lastModified=" + sourceFile.lastModified() + " class file lastModified=" + classFile.lastModified());
					return true;
				}
				appendDebug("\tout of date=false: class file newer than class file class file lastModified=" + classFile.lastModified() + " script file lastModified=" + scriptFile.lastModified());
				return false;
			}
			//If the class file, script file and source file all exist, then check the dates and decide
			else if ((scriptFile.exists() && sourceFile.exists()) && classFile.exists())
			{
				// When the script is newer than the source, only the script and class dates are
				// compared; otherwise the source is compared with the class file. For example,
				// script 200, source 150 and class 180 gives true, and script 100, source 150 and
				// class 120 also gives true through the source check.
				appendDebug("\tchecking script file, source file and class file last modified dates");
				if (scriptFile.lastModified() > sourceFile.lastModified())
				{
					appendDebug("\tscript file newer than source file script file lastModified=" + scriptFile.lastModified() + " source file lastModified=" + sourceFile.lastModified());
					if (scriptFile.lastModified() > classFile.lastModified())
					{
						appendDebug("\tout of date=true: script file newer than class file script file lastModified=" + scriptFile.lastModified() + " class file lastModified=" + classFile.lastModified());
						return true;
					}
					appendDebug("\tout of date=false: class file newer than class file class file lastModified=" + classFile.lastModified() + " script file lastModified=" + scriptFile.lastModified());

					return false;
				}
				else if (sourceFile.lastModified() > classFile.lastModified())
				{
					appendDebug("\tout of date=true: source file newer than class file source file lastModified=" + sourceFile.lastModified() + " class file lastModified=" + classFile.lastModified());
					return true;
				}
			}
	
			// Reached when all three files exist, the script is not newer than the source and the
			// source is not newer than the class file.
			appendDebug("\tout of date=false: class file is up to date");
		}
		finally
		{
			endDebug(null);
		}
		return false;
	}


	/**
	 * Fills the three buffers from the file's contents, then compiles the file at the given path
	 * rather than a copy in the source directory; a non-empty encoding is also passed to the
	 * compiler's -encoding option.
	 */
	public void compileFile(String sourceFileName, String encoding, StringBuffer packageName, StringBuffer simpleClassName, StringBuffer qualifiedClassName) throws CompilationException, IOException
	{
		File sourceFile = new File(sourceFileName);
		
		beginDebug("AgentryJavaCompiler::compileFile " + sourceFileName + " encoding= " + encoding);

		try
		{
			if (!sourceFile.exists())
			{
				// Checked first so that a missing file gives a CompilationException rather than
				// the FileNotFoundException from opening it.
				throw new CompilationException("compileFile - file " + sourceFile + " doesn't exist");
			}

			StringBuffer contents = new StringBuffer();
			FileInputStream fis = null;
			
			try
			{
				// -----------------------------------------------------------------------------------------------------------------------------
				// Find the file's encoding -
				// "Unicode" or any encoding name containing 16 is read as UTF-16,
				// everything else is read as US-ASCII.
				// -----------------------------------------------------------------------------------------------------------------------------
				fis = new FileInputStream(sourceFile);
				InputStreamReader isr = null;
				// For example, "UTF-16LE" matches because it contains 16, while "UTF-8" is read as
				// US-ASCII here.
				if (encoding.equals("Unicode") || encoding.indexOf("16")  > -1)
				{
					isr = new InputStreamReader(fis, "UTF-16");
				}
				else
				{
					isr = new InputStreamReader(fis, "US-ASCII");
				}
				BufferedReader input = new BufferedReader(isr);
	
				try
				{
					String line = null; //not declared within while loop
	
					appendDebug("Encoding " + isr.getEncoding());
					while ((line = input.readLine()) != null)
					{
						contents.append(line);
						contents.append("\n"); //must add newline character since readLine() strips lines
					}
				}
				finally
				{
					input.close();
				}
				// Parsing waits until the whole file is read, because the package and class
				// declarations may be on any line.
				packageAndClass(contents.toString(), packageName, simpleClassName, qualifiedClassName);
			}
			finally
			{
				// Covers the case where the reader was never built, for instance when creating the
				// InputStreamReader throws; after a normal read, input.close has already closed
				// this stream, and closing it again has no effect.
				if (null != fis)
					fis.close();
			}

			// The file is read before it is compiled, since the compile may delete it.
			compile(sourceFile, encoding);
		}
		finally
		{
			endDebug(null);
		}
	}

	/**
	 * Parses the names, writes the code to the source directory under the class name and compiles
	 * it; the empty encoding leaves out -encoding, so the compiler uses its default.
	 */
	public void compileSource(String code, StringBuffer packageName, StringBuffer simpleClassName, StringBuffer qualifiedClassName) throws CompilationException, IOException
	{

		beginDebug("AgentryJavaCompiler::compileSource - begin");

		try
		{
			appendDebug("AgentryJavaCompiler::compileSource - calling packageAndClass");
			packageAndClass(code, packageName, simpleClassName, qualifiedClassName);
			appendDebug("AgentryJavaCompiler::compileSource - returned from packageAndClass");

			appendDebug("AgentryJavaCompiler::compileSource - calling createSourceFile");
			// Throws CompilationException when no public class name was found, because the file
			// name depends on it.
			File sourceFile = createSourceFile(code, simpleClassName.toString() );
			appendDebug("AgentryJavaCompiler::compileSource - returned from createSourceFile");

			// Compile the file and check for errors
			appendDebug("AgentryJavaCompiler::compileSource - calling _compile");
			compile( sourceFile, "" );
			appendDebug("AgentryJavaCompiler::compileSource - returned from _compile");

		}
		finally
		{
			endDebug("AgentryJavaCompiler::compileSource - complete");
		}
	}


	public File createSourceFile(String code, String simpleClassName) throws CompilationException, IOException
	{

		appendDebug("AgentryJavaCompiler::createSourceFile");

		// packageAndClass leaves the name empty when it finds no public class line, and without a
		// name there is no file name to write to.
		if (simpleClassName.length() == 0)
		{
			appendDebug("\tempty class name - throwing CompilationException");
			throw new CompilationException("Unable to resolve class name");
		}

		appendDebug("\tAgentryJavaCompiler::createSourceFile - calling generateSourceFile");
		File file = generateSourceFile(code, simpleClassName);

		appendDebug("\tAgentryJavaCompiler::createSourceFile - returned from generateSourceFile");
		
		return file;
	}
	
		
	/**
	 * Scans the text line by line: packageName gets the token after package, and simpleClassName
	 * gets the token after class on the first line where public is followed by class.
	 * qualifiedClassName is the two joined with slashes. For example, "package a.b;" followed by
	 * "public final class Foo {" gives a.b, Foo and a/b/Foo. The class keyword and the name must
	 * be on the same line as public.
	 */
	public void packageAndClass(String classDefinition, StringBuffer packageName, StringBuffer simpleClassName, StringBuffer qualifiedClassName)
	{
		boolean publicClassFound		= false;
		boolean publicClassFoundPrinted	= false;
		boolean endDebug				= false;

		try
		{
			// Joins a chunk the caller already opened, so its messages land in the caller's log
			// entry; otherwise it opens its own and ends it in the finally block.
			if (!isDebugMode())
			{
				beginDebug("AgentryJavaCompiler::packageAndClass");
				endDebug = true;
			}
			else
			{
				debug("Logger Created");
				appendDebug("AgentryJavaCompiler::packageAndClass");
			}

			// Clears the caller's buffers so that reused buffers never carry names from an earlier
			// parse.
			packageName.setLength(0);
			simpleClassName.setLength(0);
			qualifiedClassName.setLength(0);

			StringTokenizer sourceLines = new StringTokenizer(classDefinition, "\n");

			// First get the package for the class
			// search the code for public class statement - used to determine
			// the name of the file for the class.
			while (sourceLines.hasMoreTokens())
			{
				String sourceLine = sourceLines.nextToken();
				// Only lines whose first characters are // are skipped; an indented // comment is
				// tokenized like code.
				if (sourceLine.startsWith("//"))
				{
					continue;
				}

				if (-1 != sourceLine.indexOf("/*"))
				{
					// A comment that opens and closes on one line causes the whole line to be
					// skipped, including any code outside the comment.
					if (-1 != sourceLine.indexOf("*/"))
					{
						continue;
					}
					// Skips the lines up to and including the one that closes the comment.
					while (sourceLines.hasMoreTokens() && -1 == sourceLine.indexOf("*/"))
					{
						sourceLine = sourceLines.nextToken();
					}
					continue;
				}

				// Semicolons are delimiters, so "package a.b;" yields the token a.b.
				StringTokenizer tokens = new StringTokenizer(sourceLine, " \t\r;");

				//scan the line for package and public class declarations
				while (tokens.hasMoreTokens())
				{
					String token = tokens.nextToken();
					if (0 == token.compareTo("package"))
					{
						if (tokens.hasMoreTokens())
						{
							token = tokens.nextToken();
							packageName.append(token);

							appendDebug("\tfound Package: " + packageName);
						}
						else
						{
							appendDebug("\tpackage token not found");
						}
					}
					else if (0 == token.compareTo("public"))
					{

						// Once a public class is found, later public tokens such as methods,
						// fields or other classes are ignored.
						if (!publicClassFound)
						{
							if (tokens.hasMoreTokens())
							{
								// Walks the rest of the line; for "public final class Foo" it
								// moves from final to class and takes Foo. If class is the last
								// token on the line, no name is taken.
								token = tokens.nextToken();
								//skip modifiers up to the class keyword
								while (tokens.hasMoreTokens())
								{
									if (0 == token.compareTo("class"))
									{
										simpleClassName.append(tokens.nextToken());
										publicClassFound = true;
										break;
									}
									else
									{
										token = tokens.nextToken();
									}
								}
							}
							if (publicClassFound && !publicClassFoundPrinted)
							{
								publicClassFoundPrinted = true;
								appendDebug("\tfound public class: " + simpleClassName);
								// Stops scanning this line only; the outer loop goes on, so a
								// package line that comes after the class is still picked up.
								break;
							}
						}
					}
				}
			}

			if(packageName.length() == 0)
			{
				qualifiedClassName.append(simpleClassName);
			} else {
				String fullyQualifiedClassName	= packageName + getProperty("packageSeparator") + simpleClassName;
				// Turns every dot into a slash, including the separator just added: a.b plus Foo
				// becomes a/b/Foo.
				fullyQualifiedClassName			= fullyQualifiedClassName.replace('.', '/');
				qualifiedClassName.append(fullyQualifiedClassName);
			}
		}
		finally
		{
			if (endDebug)
				endDebug("AgentryJavaCompiler::packageAndClass - complete");
		}
	}


	private void compile(File sourceFile, String encoding) throws CompilationException
	{
		// Five arguments are -classpath, its value, -d, the output directory and the source path;
		// the encoding adds two more, for seven.
		int numOfArgs = 5;
		if (sourceFile == null)
		{
			throw new IllegalArgumentException("sourceFile was null");
		}

		if( encoding.length() > 0 )
			numOfArgs = 7;
		
		String[] argv =  new String[numOfArgs];

		appendDebug("AgentryJavaCompiler::_compile");
		appendDebug("\tcreated compiler");

		int index = 0;

		argv[index++] = "-classpath";
		// Putting the output directory on the classpath lets the source refer to classes compiled
		// into it earlier.
		String classpath = getProperty("javaClassPath") + getProperty("pathSeparator") + _outputDirectory.getAbsolutePath();
		argv[index++] = classpath;
		appendDebug("classpath: " + classpath);
		if( encoding.length() > 0 )
		{
			argv[index++] = "-encoding";
			argv[index++] = encoding;
			appendDebug("encoding: " + argv[index-1]);
		}
		else
			appendDebug("encoding: {default}");
		
		argv[index++] = "-d";
		argv[index++] = _outputDirectory.getAbsolutePath();
		argv[index++] = sourceFile.getAbsolutePath();

		if (null != _outputDirectory)
			appendDebug("outputdir: " + _outputDirectory.getAbsolutePath());
		else
			appendDebug("outputdir: empty");
		appendDebug("source file: " + sourceFile.getAbsolutePath());

		appendDebug("Compiling");
		String args = "";
		for(String s : argv)
			args += s+" ";
		appendDebug("Compiler options: "+args);
		int result;
		try
		{
			// Each compile gathers its output in a new in-memory stream, so an error message holds
			// that compile's output alone.
			_outputStream = new ByteArrayOutputStream();
			// Runs the compiler in-process with no input stream and sends normal and error output
			// to the same stream; a result of 0 means success.
			result = ToolProvider.getSystemJavaCompiler().run(null,
					_outputStream, _outputStream, argv);
		}
		catch (RuntimeException e)
		{
			appendDebug("Compile failed");
			appendDebug(e.getMessage());

			throw new CompilationException("Compile failed", e);
		}
		catch (Error e)
		{
			appendDebug("Compile failed");
			appendDebug(e.getMessage());

			throw new CompilationException("Compile failed", e);
		}

		// Runs after the compiler returns and before its result is checked, so a failed compile
		// also deletes the source.
		if (_deleteSourceFile)
		{
			appendDebug("deleting source file");
			deleteFile(sourceFile);
		}

		if (result == 0)
		{
			appendDebug("Compile successful");
			appendDebug("\tCompile complete");
			return;
		}

		appendDebug("Compile failed");
		appendDebug(_outputStream.toString());

		appendDebug("\tThrowing CompilationException");
		// The message is the compiler's own diagnostic output for this run.
		if (null != _outputStream)
			throw new CompilationException(_outputStream.toString());
		else
			throw new CompilationException("Java compiler failed for an unknown reason");

	}

	/**
	 * mkdir creates only the last path element, so a missing parent makes this throw. When called
	 * from initialize, the logger is not yet set and the debug calls log nothing.
	 */
	private File createDirectory(String path) throws CompilationException
	{
		debug("createDirectory: " + path);

		File directory = new File(path);
		if (!directory.exists())
		{
			if (!directory.mkdir())
			{
				throw new CompilationException("creation of root directory, " + path + ", failed");

			}
		}
		else
		{
			debug("directory exists");
		}
		return directory;
	}

	/**
	 * A missing file is not an error; a file that exists but cannot be deleted is.
	 */
	private void deleteFile(File file) throws CompilationException
	{
		debug("AgentryJavaCompiler::deleteFile");
		if (file.exists())
		{
			debug("AgentryJavaCompiler::deleteFile file exist: " + file.getAbsolutePath());
			if (!file.delete())
			{
				debug("AgentryJavaCompiler::deleteFile cannot delete file");
				throw new CompilationException("deletion of existing source class file failed");
	
			}
			debug("AgentryJavaCompiler::deleteFile file deleted");
		}
	}

	/**
	 * Writes the code plus a trailing line separator with the platform default charset, which
	 * matches the default encoding compileSource compiles with.
	 */
	private File generateSourceFile(String classDefinition, String simpleClassName) throws IOException
	{
		appendDebug("AgentryJavaCompiler::generateSourceFile");

		String sourceFileName	= simpleClassName + getProperty("sourceextension");
		
		String userDirectory	= _sourceDirectory.getAbsolutePath();


		File sourceFile			= new File(userDirectory, sourceFileName);

		appendDebug("\tsource file = " + sourceFile.getAbsolutePath());

		// Ensure the file does not already exist
		if (sourceFile.exists())
		{
			appendDebug("\tsource file exists deleting");
			// The delete result is ignored; the FileOutputStream below truncates an existing file
			// anyway.
			sourceFile.delete();
		}

		PrintWriter printWriter = new PrintWriter(new FileOutputStream(sourceFile));

		printWriter.println(classDefinition);
		printWriter.flush();
		printWriter.close();

		appendDebug("\tsource file created");

		return sourceFile;
	}

	/**
	 * The class path and separators are read from the running JVM on every call; any other name
	 * comes from _properties, and an unknown name yields an empty string rather than null.
	 */
	private String getProperty(String propertyName)
	{
		if (propertyName.equals("javaClassPath"))
		{
			return System.getProperty("java.class.path");
		}
		else if (propertyName.equals("fileSeparator"))
		{
			return System.getProperty("file.separator");
		}
		else if (propertyName.equals("pathSeparator"))
		{
			return System.getProperty("path.separator");
		}
		else
		{
			String value	= _properties.get(propertyName);
			if (value == null)
				return "";

			return value;
		}
	}

	/**
	 * The constructors call this before anything else because getProperty and the path code need
	 * _properties and both directories; the logger is fetched last, after the directories.
	 */
	private void initialize(String outputDirectory, String sourceDirectory) throws CompilationException
	{
		_properties		= new Hashtable<String, String>();
		_outputStream	= new ByteArrayOutputStream();


		setProperty("sourceextension", ".java");
		setProperty("classextension", ".class");
		setProperty("packageSeparator", ".");

		_outputDirectory	= createDirectory(outputDirectory);
		_sourceDirectory	= createDirectory(sourceDirectory);
		
		_logger				= Logger.getLogger("com.pelrolio.agentry.internal.AgentryJavaCompiler");
		
	}
	
	/**
	 * Closes every handler attached to the named logger and drops the reference. Logger.getLogger
	 * returns one shared logger per name, so other holders of that logger are affected as well.
	 */
	@Override
	public void close()
	{
		//close all handlers
		if(_logger != null)
		{
			for(Handler h:_logger.getHandlers())
				h.close();
			_logger = null;
		}
	}
	
	private void setProperty(String propertyName, String propertyValue)
	{
		_properties.put(propertyName, propertyValue);
	}

	private boolean isDebugMode()
	{
		return _logChunk != null;
	}

	private void appendDebug(String message)
	{
		if (null != _logChunk)
		{
			_logChunk.append(message);
			_logChunk.append("\n");
		}
	}

	/**
	 * Writes the whole chunk as a single finest-level record, then always clears the buffer, so a
	 * repeated endDebug does nothing and appendDebug output is dropped until the next beginDebug.
	 */
	private void endDebug(String message)
	{
		if (null != _logger && null != _logChunk)
		{
			if (message != null)
			{
				_logChunk.append(message);
				_logChunk.append("\n");
			}
			_logger.finest(_logChunk.toString());
		}
		_logChunk = null;
	}

	/**
	 * Starts a new chunk and discards any chunk already open; without a logger it does nothing, so
	 * every appendDebug call is dropped.
	 */
	private void beginDebug(String message)
	{
		if (null != _logger)
		{
			_logChunk = new StringBuffer();
			_logChunk.append(message);
			_logChunk.append("\n");
		}
	}

	private void debug(String message)
	{
		// Logs at once as a separate record, outside any chunk.
		if (null != _logger)
			_logger.finest(message);
	}
}
