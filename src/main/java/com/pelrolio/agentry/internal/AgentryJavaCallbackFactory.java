/*
 * Instantiates a callback class named by a slash-separated path as a ServiceEvent through its
 * public (Server, SessionData, CallbackInterface) constructor, and also offers directory-based
 * class loading. Like the table factories, it keeps one AgentryClassLoader in a static field that
 * each constructor call replaces. Class lookup, construction and the cast all sit inside one try
 * block: the listed reflective exceptions are logged and rethrown, a missing constructor is
 * rethrown with the expected signature, and any other exception is logged and ends in a null
 * result. Debug output goes to the finest level only when debug was set at construction.
 */
package com.pelrolio.agentry.internal;

import com.pelrolio.agentry.Server;
import com.pelrolio.agentry.ServiceEvent;
import com.pelrolio.agentry.SessionData;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Logger;

/**
 * The AgentryJavaCallbackFactory simply allows Java Callback objects to be loaded 
 * from a directory by using a non-default class loader.
 * @suppress-javadoc
 */
public final class AgentryJavaCallbackFactory {

  AgentryJavaCallbackFactory( boolean debug )
  {
    _agentryClassLoader = new AgentryClassLoader();
    _debug = debug;
    if(_debug)
    {
      _logger = Logger.getLogger("com.pelrolio.agentry.internal.AgentryJavaCallbackFactory");
      _agentryClassLoader.logger(_logger);
    }
  }
  
  ServiceEvent createJavaCallback(String sourceDir, Server server, SessionData sData, CallbackInterface cbi) 
                  throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException,
                  IllegalAccessException, InstantiationException
  {
    
    ServiceEvent serviceEvent = null;
    
    try 
    {
      /** Convert the name passed in to a JVM style classname separated by '.'s */
      String jvmClassName = sourceDir.replace('/', '.');
      
      debug("AgentryJavaCallbackFactory::createJavaCallback(" + jvmClassName + " ...)");
      
      // Uses the inherited parent-delegating lookup, not the directory search; for sourceDir
      // com/acme/OnSync the name looked up is com.acme.OnSync.
      Class<?> serviceEventClass = _agentryClassLoader.loadClass(jvmClassName);
      
      if(null == serviceEventClass)
      {
        debug("AgentryJavaCallbackFactory::createJavaCallback - " + jvmClassName + " class is null"); 
        return null;
      }
      
      debug("AgentryJavaCallbackFactory::createJavaCallback - found class " + serviceEventClass.getName());      
      
      // Class.forName resolves these three parameter types through this factory's own class
      // loader, so the callback's constructor must be declared with those same classes for
      // getConstructor to match.
      final Class<?>[] classes = {Class.forName("com.pelrolio.agentry.Server" ),
                                  Class.forName("com.pelrolio.agentry.SessionData"),
                                  Class.forName("com.pelrolio.agentry.internal.CallbackInterface")};  
      
      Constructor<?> constructor  = serviceEventClass.getConstructor(classes);
      
      if(null == constructor)
      {
        debug("AgentryJavaCallbackFactory::createJavaCallback - serviceEventClass.getConstructor returned null for class " + serviceEventClass.getName());        
        
        return null;
      }
      
      debug("AgentryJavaCallbackFactory::createJavaCallback - serviceEventClass.getConstructor returned OK for" + serviceEventClass.getName());
      
      final Object[] params = { server, sData, cbi };
      
      // If the constructor throws, newInstance wraps the cause in InvocationTargetException, which
      // the first catch rethrows.
      serviceEvent = (ServiceEvent)constructor.newInstance(params);
      if(null == serviceEvent)
      {
        debug("AgentryJavaCallbackFactory::createJavaCallback - ServiceEvent constructor.newInstance returned null for class " + serviceEventClass.getName());
        return null;
      }
      
      debug("AgentryJavaCallbackFactory::createJavaCallback - Created class: " + serviceEvent.getClass().getName());      
    }
   
    

    catch(InvocationTargetException ite)
    {
      debug("AgentryJavaCallbackFactory::createJavaCallback - InvocationTargetException for class " + sourceDir);
      
      throw ite;
    }
    
    catch(IllegalAccessException iae)
    {
      debug("AgentryJavaCallbackFactory::createJavaCallback - IllegalAccessException for class " + sourceDir);      
      throw iae;
    }
    
    catch(InstantiationException ie)
    {
      debug("AgentryJavaCallbackFactory::createJavaCallback - InstantiationException for class " + sourceDir);      
      throw ie;
    }
    
    catch(ClassNotFoundException cnfe)
    {
      debug("AgentryJavaCallbackFactory::createJavaCallback - ClassNotFoundException for class " + sourceDir);
      throw cnfe;
    }
    
    catch(NoSuchMethodException nsme)
    {
      // For sourceDir com/acme/OnSync this gives com/acme/OnSync(Server, SessionData,
      // CallbackInterface) not found, with the original message and a semicolon in front when that
      // message exists.
      String message = sourceDir;
      message += "(Server, SessionData, CallbackInterface) not found";      
      debug("AgentryJavaCallbackFactory::createJavaCallback:" + message);
      debug("msg:" + nsme.getMessage());
      
      if(null == nsme.getMessage() ) 
      {
        throw new NoSuchMethodException(message);
      }
      
      throw new NoSuchMethodException(nsme.getMessage() + "; " + message);
    }
    
    catch(Exception e)
    {
      // Reached by unchecked failures such as ClassCastException when the class is not a
      // ServiceEvent; the exception is only logged, so serviceEvent stays null and null is
      // returned.
      debug("AgentryJavaCallbackFactory::createJavaCallback exception:" + e.toString());
      debug("msg: " + e.getMessage());
    }
    
    
    return serviceEvent;
  }

  Class<?> loadClass(String sourceDirectory, String name) throws ClassNotFoundException 
  {
    debug("AgentryJavaCallbackFactory::loadClass(" + sourceDirectory + ", " + name + ")");
    
    Class<?> theClass = null;
    
    theClass = _agentryClassLoader.loadClass(sourceDirectory, name);
    
    if(null == theClass)
    {
      debug("AgentryClassLoader returned null");
    }
    return theClass;
  }
  
  /**
   * Public, unlike the table factories' debug helpers; it writes nothing unless debug was
   * requested at construction.
   */
  public void debug(String message)
  {
    if(_debug && null != _logger)
      _logger.finest(message);
    else
      return;
  }
  
  private static AgentryClassLoader _agentryClassLoader = null;
  private boolean _debug = false;
  private Logger _logger = null;

}
