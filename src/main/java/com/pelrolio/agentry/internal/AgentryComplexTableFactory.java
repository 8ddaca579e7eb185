/*
 * Instantiates a complex table class named by a slash-separated path, passing the session and the
 * last-update time to its public (ComplexTableSession, GregorianCalendar) constructor, and also
 * offers directory-based class loading. Both paths go through one AgentryClassLoader held in a
 * static field, so each new factory replaces the loader used by all instances. createComplexTable
 * resolves the name through the loader's standard parent-first lookup, while loadClass uses the
 * loader's directory search. Debug messages reach the logger at finest level only when the factory
 * was built with debug set.
 */
package com.pelrolio.agentry.internal;

import com.pelrolio.agentry.ComplexTable;
import com.pelrolio.agentry.ComplexTableSession;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.GregorianCalendar;
import java.util.logging.Logger;

/**
 * The AgentryComplexTableFactory simply allows complex table objects to be
 * loaded from a directory by using a non-default class loader.
 * 
 * @suppress-javadoc
 */
public final class AgentryComplexTableFactory {

  AgentryComplexTableFactory( boolean debug )
  {
    _agentryClassLoader = new AgentryClassLoader();
    _debug = debug;
    if(_debug)
    {
      _logger = Logger.getLogger("com.pelrolio.agentry.internal.AgentryComplexTableFactory"); 
      _agentryClassLoader.logger(_logger);
    }
  }

  
  ComplexTable<?> createComplexTable(String sourceFile, ComplexTableSession tableSession, GregorianCalendar lastUpdate) 
    throws ClassNotFoundException, InstantiationException, IllegalAccessException, 
    InvocationTargetException, NoSuchMethodException 
  {
    
    ComplexTable<?> complexTable = null;
    try 
    {
      /** Convert the name passed in to a JVM style classname separated by '.'s */
      String jvmClassName = sourceFile.replace('/', '.');
      
      debug("AgentryComplexTableFactory::createComplexTable");
      
      // Uses the inherited single-argument loadClass, so the class is found through the parent
      // loader and not through a source directory.
      Class<?> complexTableClass = _agentryClassLoader.loadClass(jvmClassName);
      
      if(null == complexTableClass)
      {
        debug("AgentryComplexTableFactory::createComplexTable: " + jvmClassName + " is null"); 
        return null;
      }
      
      debug("AgentryComplexTableFactory::createComplexTable: " + complexTableClass.getName());
      
      final Class<?>[] classes = {Class.forName("com.pelrolio.agentry.ComplexTableSession" ),
          Class.forName("java.util.GregorianCalendar") };
      
      final Object[] params = { tableSession, lastUpdate };
      
      // getConstructor finds only a public constructor whose parameters are exactly these two
      // types; otherwise it throws NoSuchMethodException, which is reworded below.
      Constructor<?> constructor = complexTableClass.getConstructor(classes);
      complexTable = (ComplexTable<?>)constructor.newInstance(params);
      debug("AgentryComplexTableFactory::createComplexTable created class: " + complexTable.getClass().getName());
    }
    
    catch(ClassNotFoundException  cnfe)
    {
      debug("AgentryComplexTableFactory::createComplexTable caught ClassNotFoundException" +  cnfe.getMessage());      
      throw cnfe;
    }

    catch(NoSuchMethodException  nsme)
    {
      // For sourceFile com/acme/Parts the message becomes
      // com/acme/Parts(com.pelrolio.agentry.ComplexTableSession, java.util.GregorianCalendar) not
      // found, with the original message and a semicolon in front when that message is not null.
      String message = sourceFile;
      message += "(com.pelrolio.agentry.ComplexTableSession, java.util.GregorianCalendar) not found";      
      
      debug("AgentryComplexTableFactory::createComplexTable caught NoSuchMethodException " +  nsme.getMessage());
      
      if(null == nsme.getMessage() ) 
      {
        throw new NoSuchMethodException(message);
      }
      
      throw new NoSuchMethodException(nsme.getMessage() + "; " + message);
    }
    
    
    
    
    return complexTable;
  }
  
  Class<?> loadClass(String classDirectory, String name) throws ClassNotFoundException 
  {
    debug( "AgentryComplexTableFactory::loadClass" );
    
    Class<?> theClass = null;
    

    // Delegates to the loader's directory search, which reports failures as
    // ClassNotFoundException.
    theClass = _agentryClassLoader.loadClass(classDirectory, name);
    
    
    if(null == theClass)
    {
      debug("AgentryComplexTableFactory::loadClass returned null");
    }
    return theClass;
  }
  
  private void debug(String message)
  {
    if(_debug && null != _logger)
      _logger.finest(message);
    else
      return;
  }
  
  private static AgentryClassLoader _agentryClassLoader = null;
    
  private Logger _logger = null;
  
  private boolean _debug = false;
}
