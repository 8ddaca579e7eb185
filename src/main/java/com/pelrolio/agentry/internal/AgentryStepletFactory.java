/*
 * Creates steplet instances by reflection for five kinds of session. Each create method turns a
 * slash-separated class name into a dotted one and loads it through the shared AgentryClassLoader.
 * It then looks up a public constructor whose single parameter is exactly the matching session
 * interface and invokes it with the given session. Reflection failures are logged at FINEST when
 * debugging is on and then rethrown. A missing constructor is the exception to this: its
 * NoSuchMethodException is replaced by one that names the expected signature. A null return means
 * the loader or reflection gave null, and loadClass exposes the same loader for loading from a
 * source directory.
 */
package com.pelrolio.agentry.internal;

import com.pelrolio.agentry.FetchSession;
import com.pelrolio.agentry.PushSession;
import com.pelrolio.agentry.PushUserSession;
import com.pelrolio.agentry.ServiceEventSession;
import com.pelrolio.agentry.Steplet;
import com.pelrolio.agentry.TransactionSession;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Logger;

public final class AgentryStepletFactory
{
    /**
     * The field is static, so all factories share one loader field. Each constructor call replaces
     * it with a new AgentryClassLoader, and every instance then uses whichever loader was assigned
     * last.
     */
    private static AgentryClassLoader _agentryClassLoader = null;
    /**
     * _logger is created only when _debug is true; debug() tests both, so nothing is logged
     * otherwise.
     */
    private boolean _debug = false;
    private Logger _logger = null;

    /**
     * Installs a fresh loader. When debug is on, it also gives the loader the same named logger so
     * that loader and factory messages go to one place.
     */
    AgentryStepletFactory(boolean debug)
    {
        _agentryClassLoader = new AgentryClassLoader();

        _debug = debug;
        if (_debug)
        {
            _logger = Logger.getLogger("com.pelrolio.agentry.internal.AgentryStepletFactory");
            _agentryClassLoader.logger(_logger);
        }
    }

    /**
     * Returns the new steplet, or null when loading or construction yields null. Checked
     * reflection exceptions are logged and propagated to the caller.
     */
    Steplet createFetchSteplet(
        String name,
        FetchSession fetchSession)
        throws
            ClassNotFoundException,
            NoSuchMethodException,
            InvocationTargetException,
            IllegalAccessException,
            InstantiationException
    {
        Steplet steplet = null;

        try
        {
            // For example "pkg/sub/MyFetch" becomes "pkg.sub.MyFetch", the dotted form passed to
            // the loader.
            String jvmClassName = name.replace('/', '.');

            debug("AgentryStepletFactory::createFetchSteplet");

            // Loads through the custom loader rather than the system loader, so steplet classes
            // are searched for wherever that loader looks.
            Class<?> stepletClass = _agentryClassLoader.loadClass(jvmClassName);
            if (null == stepletClass)
            {
                debug("AgentryStepletFactory::createFetchSteplet - " + jvmClassName
                    + " class is null");
                return null;
            }

            debug("AgentryStepletFactory::createFetchSteplet - found class "
                + stepletClass.getName());

            // The interface is resolved with Class.forName through this class's own loader.
            // getConstructor matches parameter types exactly, so a constructor that declares a
            // subtype or supertype of FetchSession is not found.
            Class<?>[] classes = { Class.forName("com.pelrolio.agentry.FetchSession") };

            // The message string is built before debug() checks the flag, so
            // fetchSession.getClass() runs on every call. A null session therefore throws
            // NullPointerException, and none of the catch blocks below handle it.
            debug("AgentryStepletFactory::createFetchSteplet - using FetchSession class "
                + fetchSession.getClass().getName());

            Object[] params = { fetchSession };
            // Only public constructors are found; when none matches, NoSuchMethodException goes to
            // the last catch block.
            Constructor<?> constructor = stepletClass.getConstructor(classes);

            if (null == constructor)
            {
                debug("AgentryStepletFactory::createFetchSteplet - stepletClass.getConstructor returned null for class "
                    + stepletClass.getName());
                return null;
            }

            // An exception thrown inside the steplet's own constructor arrives wrapped in
            // InvocationTargetException, and an abstract class gives InstantiationException. The
            // cast throws ClassCastException if the class does not implement Steplet.
            steplet = (Steplet) constructor.newInstance(params);

            if (null == steplet)
            {
                debug("AgentryStepletFactory::createFetchSteplet - Steplet constructor.newInstance returned null for class "
                    + stepletClass.getName());
                return null;
            }

            debug("AgentryStepletFactory::createFetchSteplet - Created class: "
                + steplet.getClass().getName());
        }
        catch (InvocationTargetException ite)
        {
            // Each of these catch blocks logs and then rethrows the same exception object, so the
            // caller sees the original type and stack trace.
            debug("AgentryStepletFactory::createFetchSteplet - InvocationTargetException for class "
                + name);
            throw ite;
        }
        catch (IllegalAccessException iae)
        {
            debug("AgentryStepletFactory::createFetchSteplet - IllegalAccessException for class "
                + name);
            throw iae;
        }
        catch (InstantiationException ie)
        {
            debug("AgentryStepletFactory::createFetchSteplet - InstantiationException for class "
                + name);
            throw ie;
        }
        catch (ClassNotFoundException cnfe)
        {
            debug("AgentryStepletFactory::createFetchSteplet - ClassNotFoundException for class "
                + name);
            throw cnfe;
        }
        catch (NoSuchMethodException nsme)
        {
            // Adds the expected constructor signature to the message, appending it to any existing
            // message after "; ".
            String message = name;
            // With name "pkg/MyFetch" the text is "pkg/MyFetch(com.pelrolio.agentry.FetchSession)
            // not found", in the slash form passed in, not the dotted one.
            message += "(com.pelrolio.agentry.FetchSession) not found";
            debug("AgentryStepletFactory::createFetchSteplet:" + message);
            // The replacement exception carries only the combined message; the original is not
            // attached as its cause.
            if (null == nsme.getMessage())
            {
                throw new NoSuchMethodException(message);
            }
            else
            {
                throw new NoSuchMethodException(nsme.getMessage() + "; " + message);
            }
        }

        return steplet;
    }

    /**
     * Follows the same steps as createFetchSteplet, with PushSession as the required constructor
     * parameter.
     */
    Steplet createPushSteplet(
        String name,
        PushSession pushSession)
        throws
            ClassNotFoundException,
            NoSuchMethodException,
            InvocationTargetException,
            IllegalAccessException,
            InstantiationException
    {
        Steplet steplet = null;

        try
        {
            String jvmClassName = name.replace('/', '.');

            debug("AgentryStepletFactory::createPushSteplet");

            Class<?> stepletClass = _agentryClassLoader.loadClass(jvmClassName);
            if (null == stepletClass)
            {
                debug("AgentryStepletFactory::createPushSteplet - " + jvmClassName
                    + " class is null");
                return null;
            }

            debug("AgentryStepletFactory::createPushSteplet - found class "
                + stepletClass.getName());

            Class<?>[] classes = { Class.forName("com.pelrolio.agentry.PushSession") };

            // pushSession.getClass() is evaluated on every call, whether or not debugging is
            // enabled, so a null pushSession throws NullPointerException here.
            debug("AgentryStepletFactory::createPushSteplet - using PushSession class "
                + pushSession.getClass().getName());

            Object[] params = { pushSession };
            Constructor<?> constructor = stepletClass.getConstructor(classes);

            if (null == constructor)
            {
                debug("AgentryStepletFactory::createPushSteplet - stepletClass.getConstructor returned null for class "
                    + stepletClass.getName());
                return null;
            }

            // Exceptions from the steplet constructor come back wrapped in
            // InvocationTargetException and are rethrown unchanged by the catch below.
            steplet = (Steplet) constructor.newInstance(params);

            if (null == steplet)
            {
                debug("AgentryStepletFactory::createPushSteplet - Steplet constructor.newInstance returned null for class "
                    + stepletClass.getName());
                return null;
            }

            debug("AgentryStepletFactory::createPushSteplet - Created class: "
                + steplet.getClass().getName());
        }
        catch (InvocationTargetException ite)
        {
            debug("AgentryStepletFactory::createPushSteplet - InvocationTargetException for class "
                + name);
            throw ite;
        }
        catch (IllegalAccessException iae)
        {
            debug("AgentryStepletFactory::createPushSteplet - IllegalAccessException for class "
                + name);
            throw iae;
        }
        catch (InstantiationException ie)
        {
            debug("AgentryStepletFactory::createPushSteplet - InstantiationException for class "
                + name);
            throw ie;
        }
        catch (ClassNotFoundException cnfe)
        {
            debug("AgentryStepletFactory::createPushSteplet - ClassNotFoundException for class "
                + name);
            throw cnfe;
        }
        catch (NoSuchMethodException nsme)
        {
            String message = name;
            // With name "pkg/MyPush" the text is "pkg/MyPush(com.pelrolio.agentry.PushSession) not
            // found"; any existing message is kept in front, followed by "; ".
            message += "(com.pelrolio.agentry.PushSession) not found";
            debug("AgentryStepletFactory::createPushSteplet:" + message);
            if (null == nsme.getMessage())
            {
                throw new NoSuchMethodException(message);
            }
            else
            {
                throw new NoSuchMethodException(nsme.getMessage() + "; " + message);
            }
        }

        return steplet;
    }

    /**
     * Follows the same steps with PushUserSession as the parameter. Here the constructor lookup
     * comes before the debug line that reads pushUserSession's class, so a missing constructor is
     * reported even when the session is null.
     */
    Steplet createPushUserSteplet(
        String name,
        PushUserSession pushUserSession)
        throws
            ClassNotFoundException,
            NoSuchMethodException,
            InvocationTargetException,
            IllegalAccessException,
            InstantiationException
    {
        Steplet steplet = null;

        try
        {
            String jvmClassName = name.replace('/', '.');

            debug("AgentryStepletFactory::createPushUserSteplet");

            Class<?> stepletClass = _agentryClassLoader.loadClass(jvmClassName);
            if (null == stepletClass)
            {
                debug("AgentryStepletFactory::createPushUserSteplet - " + jvmClassName
                    + " class is null");
                return null;
            }

            debug("AgentryStepletFactory::createPushUserSteplet - found class "
                + stepletClass.getName());

            Class<?>[] classes = { Class.forName("com.pelrolio.agentry.PushUserSession") };
            // Because the lookup runs first, a NoSuchMethodException from it reaches the catch
            // block before pushUserSession is dereferenced below.
            Constructor<?> constructor = stepletClass.getConstructor(classes);

            debug("AgentryStepletFactory::createPushUserSteplet - using PushUserSession class "
                + pushUserSession.getClass().getName());

            Object[] params = { pushUserSession };

            if (null == constructor)
            {
                debug("AgentryStepletFactory::createPushUserSteplet - stepletClass.getConstructor returned null for class "
                    + stepletClass.getName());
                return null;
            }

            steplet = (Steplet) constructor.newInstance(params);

            if (null == steplet)
            {
                debug("AgentryStepletFactory::createPushUserSteplet - Steplet constructor.newInstance returned null for class "
                    + stepletClass.getName());
                return null;
            }

            debug("AgentryStepletFactory::createPushUserSteplet - Created class: "
                + steplet.getClass().getName());
        }
        catch (InvocationTargetException ite)
        {
            debug("AgentryStepletFactory::createPushUserSteplet - InvocationTargetException for class "
                + name);
            throw ite;
        }
        catch (IllegalAccessException iae)
        {
            debug("AgentryStepletFactory::createPushUserSteplet - IllegalAccessException for class "
                + name);
            throw iae;
        }
        catch (InstantiationException ie)
        {
            debug("AgentryStepletFactory::createPushUserSteplet - InstantiationException for class "
                + name);
            throw ie;
        }
        catch (ClassNotFoundException cnfe)
        {
            debug("AgentryStepletFactory::createPushUserSteplet - ClassNotFoundException for class "
                + name);
            throw cnfe;
        }
        catch (NoSuchMethodException nsme)
        {
            String message = name;
            // With name "pkg/MyUser" the text is "pkg/MyUser(com.pelrolio.agentry.PushUserSession)
            // not found".
            message += "(com.pelrolio.agentry.PushUserSession) not found";
            debug("AgentryStepletFactory::createPushUserSteplet:" + message);
            if (null == nsme.getMessage())
            {
                throw new NoSuchMethodException(message);
            }
            else
            {
                throw new NoSuchMethodException(nsme.getMessage() + "; " + message);
            }
        }

        return steplet;
    }

    /**
     * Follows the same steps as createFetchSteplet with TransactionSession as the required
     * constructor parameter.
     */
    Steplet createTransactionSteplet(
        String name,
        TransactionSession transactionSession)
        throws
            ClassNotFoundException,
            NoSuchMethodException,
            InvocationTargetException,
            IllegalAccessException,
            InstantiationException
    {
        Steplet steplet = null;

        try
        {
            String jvmClassName = name.replace('/', '.');

            debug("AgentryStepletFactory::createTransactionSteplet");

            Class<?> stepletClass = _agentryClassLoader.loadClass(jvmClassName);
            if (null == stepletClass)
            {
                debug("AgentryStepletFactory::createTransactionSteplet - " + jvmClassName
                    + " class is null");
                return null;
            }
            debug("AgentryStepletFactory::createTransactionSteplet - found class "
                + stepletClass.getName());

            Class<?>[] classes = { Class.forName("com.pelrolio.agentry.TransactionSession") };

            // transactionSession.getClass() is evaluated on every call, so a null session throws
            // NullPointerException, which no catch block here handles.
            debug("AgentryStepletFactory::createTransactionSteplet - using TransactionSession class "
                + transactionSession.getClass().getName());

            Object[] params = { transactionSession };
            Constructor<?> constructor = stepletClass.getConstructor(classes);

            if (null == constructor)
            {
                debug("AgentryStepletFactory::createTransactionSteplet - stepletClass.getConstructor returned null for class "
                    + stepletClass.getName());
                return null;
            }

            // The class must have a public constructor taking exactly TransactionSession. Failures
            // inside that constructor surface as InvocationTargetException.
            steplet = (Steplet) constructor.newInstance(params);

            if (null == steplet)
            {
                debug("AgentryStepletFactory::createTransactionSteplet - Steplet constructor.newInstance returned null for class "
                    + stepletClass.getName());
                return null;
            }

            debug("AgentryStepletFactory::createTransactionSteplet - Created class: "
                + steplet.getClass().getName());
        }
        catch (InvocationTargetException ite)
        {
            debug("AgentryStepletFactory::createTransactionSteplet - InvocationTargetException for class "
                + name);
            throw ite;
        }
        catch (IllegalAccessException iae)
        {
            debug("AgentryStepletFactory::createTransactionSteplet IllegalAccessException for class "
                + name);
            throw iae;
        }
        catch (InstantiationException ie)
        {
            debug("AgentryStepletFactory::createTransactionSteplet - InstantiationException for class "
                + name);
            throw ie;
        }
        catch (ClassNotFoundException cnfe)
        {
            debug("AgentryStepletFactory::createTransactionSteplet - ClassNotFoundException fpr class "
                + name);
            throw cnfe;
        }
        catch (NoSuchMethodException nsme)
        {
            String message = name;
            // With name "pkg/MyTxn" the text is
            // "pkg/MyTxn(com.pelrolio.agentry.TransactionSession) not found".
            message += "(com.pelrolio.agentry.TransactionSession) not found";
            debug("AgentryStepletFactory::createTransactionSteplet:" + message);
            if (null == nsme.getMessage())
            {
                throw new NoSuchMethodException(message);
            }
            else
            {
                throw new NoSuchMethodException(nsme.getMessage() + "; " + message);
            }
        }

        return steplet;
    }

    /**
     * Follows the same steps as createFetchSteplet with ServiceEventSession as the required
     * constructor parameter.
     */
    Steplet createServiceEventSteplet(
         String name,
         ServiceEventSession serviceEventSession)
         throws
             ClassNotFoundException,
             NoSuchMethodException,
             InvocationTargetException,
             IllegalAccessException,
             InstantiationException
     {
         Steplet steplet = null;

         try
         {
             String jvmClassName = name.replace('/', '.');

             debug("AgentryStepletFactory::createServiceEventSteplet");

             Class<?> stepletClass = _agentryClassLoader.loadClass(jvmClassName);
             if (null == stepletClass)
             {
                 debug("AgentryStepletFactory::createServiceEventSteplet - " + jvmClassName
                     + " class is null");
                 return null;
             }

             debug("AgentryStepletFactory::createServiceEventSteplet - found class "
                 + stepletClass.getName());

             Class<?>[] classes = { Class.forName("com.pelrolio.agentry.ServiceEventSession") };

             // serviceEventSession.getClass() is evaluated on every call, so a null session throws
             // NullPointerException before the constructor lookup.
             debug("AgentryStepletFactory::createcreateServiceEventSteplet - using createServiceEventSession class "
                 + serviceEventSession.getClass().getName());

             Object[] params = { serviceEventSession };
             Constructor<?> constructor = stepletClass.getConstructor(classes);

             if (null == constructor)
             {
                 debug("AgentryStepletFactory::createServiceEventSteplet - stepletClass.getConstructor returned null for class "
                     + stepletClass.getName());
                 return null;
             }

             // A throw from the steplet's constructor arrives as InvocationTargetException and is
             // rethrown unchanged by the catch below.
             steplet = (Steplet) constructor.newInstance(params);

             if (null == steplet)
             {
                 debug("AgentryStepletFactory::createServiceEventSteplet - Steplet constructor.newInstance returned null for class "
                     + stepletClass.getName());
                 return null;
             }

             debug("AgentryStepletFactory::createServiceEventSteplet - Created class: "
                 + steplet.getClass().getName());
         }
         catch (InvocationTargetException ite)
         {
             debug("AgentryStepletFactory::createServiceEventSteplet - InvocationTargetException for class "
                 + name);
             throw ite;
         }
         catch (IllegalAccessException iae)
         {
             debug("AgentryStepletFactory::createServiceEventSteplet IllegalAccessException for class "
                 + name);
             throw iae;
         }
         catch (InstantiationException ie)
         {
             debug("AgentryStepletFactory::createServiceEventSteplet - InstantiationException for class "
                 + name);
             throw ie;
         }
         catch (ClassNotFoundException cnfe)
         {
             debug("AgentryStepletFactory::createServiceEventSteplet - ClassNotFoundException for class "
                 + name);
             throw cnfe;
         }
         catch (NoSuchMethodException nsme)
         {
             String message = name;
             // With name "pkg/MyEvent" the text is
             // "pkg/MyEvent(com.pelrolio.agentry.ServiceEventSession) not found".
             message += "(com.pelrolio.agentry.ServiceEventSession) not found";
             debug("AgentryStepletFactory::createServiceEventSteplet:" + message);
             if (null == nsme.getMessage())
             {
                 throw new NoSuchMethodException(message);
             }
             else
             {
                 throw new NoSuchMethodException(nsme.getMessage() + "; " + message);
             }
         }

         return steplet;
     }

    /**
     * Delegates to the loader's two-argument method, which also takes a source directory. Unlike
     * the create methods it does not turn slashes into dots, so name reaches the loader exactly as
     * passed. ClassNotFoundException propagates without being logged.
     */
    Class<?> loadClass(
        String sourceDirectory,
        String name)
        throws
            ClassNotFoundException
    {
        debug("AgentryStepletFactory::loadClass");

        Class<?> theClass = null;

        theClass = _agentryClassLoader.loadClass(sourceDirectory, name);

        // A null result is only logged; the caller receives null and must check for it.
        if (null == theClass)
        {
            debug("AgentryClassLoader returned null");
        }

        return theClass;
    }

    /**
     * Logs at FINEST, so output appears only when _debug is set and the logger's level and
     * handlers also let FINEST messages through.
     */
    private void debug(String message)
    {
        if (_debug && null != _logger)
        {
            _logger.finest(message);
        }
    }
}
