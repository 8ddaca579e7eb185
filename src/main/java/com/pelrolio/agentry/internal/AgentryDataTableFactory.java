/*
 * Instantiates a data table class named by a slash-separated path through its public
 * (DataTableSession, GregorianCalendar) constructor, and also offers directory-based class
 * loading. Both go through a single AgentryClassLoader kept in a static field that every
 * constructor call replaces, so all instances share the most recently created loader. Finest-level
 * debug output is written only when the factory was built with debug set, because only then is the
 * logger assigned.
 */
package com.pelrolio.agentry.internal;

import com.pelrolio.agentry.DataTable;
import com.pelrolio.agentry.DataTableObject;
import com.pelrolio.agentry.DataTableSession;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.GregorianCalendar;
import java.util.logging.Logger;

/**
 * The AgentryDataTableFactory simply allows data table objects to be loaded 
 * from a directory by using a non-default class loader.
 * @suppress-javadoc
 */
public final class AgentryDataTableFactory {
  
  AgentryDataTableFactory(boolean debug)
  {
    _agentryClassLoader = new AgentryClassLoader();
    _debug = debug;
    if(_debug)
    {
      _logger = Logger.getLogger("com.pelrolio.agentry.internal.AgentryDataTableFactory");
      _agentryClassLoader.logger(_logger);
    }
  }
  
  DataTable<? extends DataTableObject> createDataTable(String sourceFile,  DataTableSession dataTableSession, 
      GregorianCalendar lastUpdate) throws ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException,
                                                  NoSuchMethodException
  {        
    DataTable<? extends DataTableObject> dataTable = null;
    
    try 
    {
      /** instantiate the AgentryDataTable subclass for the supplied file name */   
      /** Convert the name passed in to a JVM style classname separated by '.'s */
      String jvmClassName = sourceFile.replace('/', '.');
      debug("AgentryDataTableFactory::createDataTable");      
      // The single-argument loadClass is the standard ClassLoader lookup that delegates to the
      // parent; a name like com/acme/Orders has already become com.acme.Orders before this call.
      Class<?> dataTableClass = _agentryClassLoader.loadClass(jvmClassName);
      if(null == dataTableClass)
      {
        debug("AgentryDataTableFactory::createDataTable: " + jvmClassName + " is null");
        return null;
      }
      debug("AgentryDataTableFactory::createDataTable: " + dataTableClass.getName());
      final Class<?>[] classes = {Class.forName( "com.pelrolio.agentry.DataTableSession" ),
                                  Class.forName("java.util.GregorianCalendar") };
      final Object[] params = { dataTableSession, lastUpdate };
      Constructor<?> constructor = dataTableClass.getConstructor(classes);
      // The unchecked cast does not check the type argument; a class that is not a DataTable fails
      // here with ClassCastException, which none of the catches below handles.
      // InvocationTargetException wraps anything the table's constructor throws.
      dataTable = (DataTable<? extends DataTableObject>)constructor.newInstance(params);
      debug("AgentryDataTableFactory::createDataTable created class: " + dataTable.getClass().getName());
    }
    
    catch(NoClassDefFoundError  ncdfe)
    {
      // NoClassDefFoundError, raised when a class the table depends on cannot be linked, is logged
      // and rethrown unchanged.
      debug("AgentryDataTableFactory::createDataTable caught NoClassDefFoundError" +  ncdfe.getMessage() ); 
      throw ncdfe;
    }
    
    catch(ClassNotFoundException  cnfe)
    {      
      debug("AgentryDataTableFactory::createDataTable caught ClassNotFoundException" +  cnfe.getMessage() );
      throw cnfe;
    }
    
    catch(NoSuchMethodException  nsme)
    {
      // The message keeps the slash form of sourceFile, so com/acme/Orders gives
      // com/acme/Orders(com.pelrolio.agentry.DataTableSession, java.util.GregorianCalendar) not
      // found.
      String message = sourceFile;
      message += "(com.pelrolio.agentry.DataTableSession, java.util.GregorianCalendar) not found";
      
      debug("AgentryDataTableFactory::createDataTable caught NoSuchMethodException" +  nsme.getMessage() );
      
      if(null == nsme.getMessage() ) 
      {
        throw new NoSuchMethodException(message);
      }

      throw new NoSuchMethodException(nsme.getMessage() + "; " + message);
      
    }
    
    return dataTable;
  }
  


  Class<?> loadClass(String sourceDirectory, String name) throws ClassNotFoundException 
  {
    debug("AgentryDataTableFactory::loadClass");
    
    Class<?> theClass = null;
    
    // Searches for name under sourceDirectory through the loader's directory-based path; failures
    // arrive as ClassNotFoundException.
    theClass = _agentryClassLoader.loadClass(sourceDirectory, name);
    if(null == theClass)
    {
      debug("AgentryDataTableFactory::loadClass returned null");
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
