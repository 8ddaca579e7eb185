package com.pelrolio.agentry.internal;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.logging.Logger;

/**
 * The AgentryClassLoader simply allows table objects to be loaded from a directory
 * by using a non-default class loader.
 * @suppress-javadoc
 */
public final class AgentryClassLoader extends ClassLoader
{
  /**
   * Constructor
   */
  AgentryClassLoader()
  {
    /* TODO need a better way to do this - do we really want to use the thread's context class loader? */
    super(Thread.currentThread().getContextClassLoader());
  }

	/**
	 * Sets the logger to be used to write debugging messages
	 * @param logger a <code>Logger</code>
	 */
  public void logger(Logger logger)
  {
    _logger = logger;
  }

	/**
	 * @return the Logger.
	 */
  public Logger logger()
  {
    return _logger;
  }

	/**
	 * @param name a <code>String</code> representing a class to find
	 * @return a <code>Class</code> representing the class if it can be found, else null
	 */
  public synchronized Class<?> classLoaded(String name)
  {
    debug("AgentryClassLoader::classLoaded: calling findLoadedClass " + name);
    return findLoadedClass(name);
  }

	/**
	 * Tries to load the class from a specific directory
	 * @param sourceDir a <code>String</code> which represents the source diretory
	 * @param name a <code>String</code>
	 * @return a <code>Class</code>
	 * @throws ClassNotFoundException
	 */
  public synchronized Class<?> loadClass(String sourceDir, String name) throws ClassNotFoundException
  {
    Class<?> theClass = null;
    debug("AgentryClassLoader::loadClass: source=" + sourceDir + " name=" + name);


    /** convert the name to a JVM style class name by changing  
        all '/'s to '.'s */
    String jvmClassName = name.replace('/', '.');
    
    /** Note that there are some classes we will always want to 
        delegate to the system class loader. In order to facilitate
        this, we will check for specific case base on class name*/
    if(!jvmClassName.startsWith("java.") && !jvmClassName.startsWith("sun."))
    {
      /** always check loaded classes first */
      theClass = classLoaded(jvmClassName);
      // A class this loader already defined is returned again, because defining the same name
      // twice throws LinkageError.
      if (null != theClass)
      {
        debug("AgentryClassLoader::loadClass: " + jvmClassName + " found");
        return theClass;
      }

      debug("AgentryClassLoader::loadClass " + jvmClassName + " not found");
      
      InputStream inputStream = null;

      String classpath = System.getProperty("java.class.path");

      try
      {
        /** don't change the name passed in, we still need to use it in the catch block */
        String javaClassName = name.replace('.', '/');
        javaClassName += ".class";
          
        URL classFile = getParent().getResource(javaClassName);
        File dirClassFile = new File(sourceDir, javaClassName);
        if(classFile == null && dirClassFile.isFile())
          classFile = dirClassFile.toURI().toURL();
        if(classFile != null)
        {
          inputStream = classFile.openStream();
          debug("AgentryClassLoader::loadClass URL = " + classFile.getPath());
          byte[] classBytes = inputStream.readAllBytes();
          
          debug("AgentryClassLoader::loadClass calling definePackage");
          // Looks up the package only; no Package is defined here.
          definePackage(jvmClassName);
          debug("AgentryClassLoader::loadClass defining class");
          debug("AgentryClassLoader::loadClass " + jvmClassName);
          theClass = defineClass(jvmClassName, classBytes, 0, classBytes.length);
          if(null == theClass)
          {
            debug("Define class returned null");
          }
          debug("Define class succeeded");
          return theClass;
        }        
      } /* end try */
      
      
      catch (Exception e)
      {
        // Backslashes here but slashes in the not-found message below.
        String className = jvmClassName.replace('.', '\\');
        debug("AgentryClassLoader::loadClass Exception caught: " + e.toString());
        String message = "Unable to find class, name = " + className;
        message += " class path = " + classpath;
        throw new java.lang.ClassNotFoundException(message);
      }

      finally
      {
        if (null != inputStream)
        {
          try { inputStream.close(); }
          catch (Exception e) 
          { 
            // A close failure replaces whatever the try block returned or threw.
            throw new java.lang.ClassNotFoundException(jvmClassName, e); 
          }
        }
      }
      
      /** reached only when the class was found neither on the class path nor in the directory */
      String className = jvmClassName.replace('.', '/');
      String message = "Unable to find class, name = " + className;
      message += " class path = " + classpath;
      throw new java.lang.ClassNotFoundException(message);
    }

    return super.findSystemClass( jvmClassName );
  }

  private void definePackage(String className)
  {
    String pkgName = className;

    int index = className.lastIndexOf('.');
    // A name with no dot has no package, so the whole name is used.
    if(-1 != index)
      pkgName = className.substring(0, index);

    getPackage( pkgName );
  }

	/**
	 * Writes a debugging message to the logger, if one is set.
	 * @param message the message to write
	 */
  public void debug(String message)
  {
    if(null == _logger)
      return;
    else
      _logger.finest(message);
  }

  private Logger _logger = null;
}
