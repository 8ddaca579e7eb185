/*
 * Stand-in for the host server, the native "Agentry Server" that loads this library and
 * cannot be had here. It does the host's part in Java: it links the bridge library
 * ag3javabe (stubs/native/ag3javabe.c), creates the library's objects, gives each its
 * native reference and runs the steps of a run file as the server would. The bridge's
 * native methods call the static methods at the end of this class.
 *
 * The stand-in's own password protection is Base64 of the plain text.
 */
package com.pelrolio.agentry.internal;

import com.pelrolio.agentry.AgentryException;
import com.pelrolio.agentry.ComplexTable;
import com.pelrolio.agentry.ComplexTableSession;
import com.pelrolio.agentry.DataTable;
import com.pelrolio.agentry.DataTableObject;
import com.pelrolio.agentry.DataTableSession;
import com.pelrolio.agentry.FetchSession;
import com.pelrolio.agentry.LoginBlockedException;
import com.pelrolio.agentry.LoginException;
import com.pelrolio.agentry.PasswordExpiredCannotChangeException;
import com.pelrolio.agentry.PasswordInvalidException;
import com.pelrolio.agentry.PasswordWarningCannotChangeException;
import com.pelrolio.agentry.PasswordWarningException;
import com.pelrolio.agentry.PelrolioCalendar;
import com.pelrolio.agentry.PushSession;
import com.pelrolio.agentry.PushUserSession;
import com.pelrolio.agentry.Server;
import com.pelrolio.agentry.Server.LoginFailureReason;
import com.pelrolio.agentry.ServiceEvent;
import com.pelrolio.agentry.ServiceEventSession;
import com.pelrolio.agentry.SessionData;
import com.pelrolio.agentry.Steplet;
import com.pelrolio.agentry.TransactionSession;
import com.pelrolio.agentry.User;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AgentryServerStandIn
{
	/** Where the build puts the bridge library, from the working directory. */
	public static final String LIBRARY_DIR = "target";

	/** Where compile steps write their classes; the start command's class path holds it. */
	public static final String COMPILE_DIR = "target/compiled";

	private static final String DATE_FORMAT = "MM/dd/yyyy HH:mm:ss";

	private static final Pattern TAG = Pattern.compile("<<([^\\s>]+)(?:\\s+format=\"([^\"]*)\")?>>");

	/** The host's side of each native reference: a User, a session data map, a name. */
	private static final Map<Long, Object> _peers = new ConcurrentHashMap<Long, Object>();

	private static final AtomicLong _nextReference = new AtomicLong(1);

	/** The folder findConfigurationFile looks in. */
	public static File _configDir = new File(".");

	private AgentryServerStandIn()
	{
	}

	/**
	 * Runs a run file as the server would: see README.md.
	 *
	 * @param args the run file
	 */
	public static void main(String[] args) throws Exception
	{
		File runFile = new File(args[0]).getAbsoluteFile();
		Properties run = new Properties();
		try (Reader reader = new FileReader(runFile))
		{
			run.load(reader);
		}
		File folder = runFile.getParentFile();
		_configDir = run.getProperty("configDir") == null ? folder : new File(folder, run.getProperty("configDir"));
		Map<String, String> values = new HashMap<String, String>();
		for (String key : run.stringPropertyNames())
		{
			if (key.startsWith("data."))
				values.put(key.substring("data.".length()), run.getProperty(key));
		}
		GregorianCalendar lastUpdate = PelrolioCalendar.getInvalidTimeAndDate();
		if (run.getProperty("lastUpdate") != null)
			lastUpdate = parseDate(run.getProperty("lastUpdate"));

		link();
		createLogger();
		Server server = (Server) Class.forName(run.getProperty("server", Server.class.getName())).getConstructor().newInstance();
		register(server, server);
		System.out.println("SERVER " + server.getClass().getName() + " implementation " + Server.getImplementationVersion()
			+ " specification " + Server.getSpecificationVersion());
		server.startup();

		String userId = run.getProperty("user");
		User user = server.createUser(userId);
		register(user, user);
		SessionData sessionData = createSessionData(values);
		if (!login(server, user, userId, run.getProperty("password"), sessionData))
			return;

		user.loggedIn();
		System.out.println("LOGGED IN " + userId);
		for (String step : run.getProperty("steps", "").trim().split("\\s+"))
		{
			if (step.length() > 0)
				runStep(step.substring(0, step.indexOf(':')), step.substring(step.indexOf(':') + 1), server, user, sessionData, lastUpdate, folder);
		}
		user.loggedOut();
		System.out.println("LOGGED OUT " + userId);
		server.shutdown();
		System.out.println("SHUTDOWN");
	}

	/** Links the bridge library. */
	public static void link()
	{
		AgentryJavaBackEndManagedObject.linkNativeLibrary(LIBRARY_DIR);
	}

	/** Creates an AgentryLogger, the singleton when there is none. */
	public static AgentryLogger createLogger() throws Exception
	{
		Constructor<AgentryLogger> constructor = AgentryLogger.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		AgentryLogger logger = constructor.newInstance();
		register(logger, logger);
		return logger;
	}

	/** Creates the session data of a session from its values by key. */
	public static AgentrySessionData createSessionData(Map<String, String> values)
	{
		return new AgentrySessionData(newReference(values));
	}

	/** Creates the callback object that a service event hands its data to. */
	public static CallbackInterface createCallbackInterface(String name)
	{
		return new CallbackInterface(newReference(name));
	}

	/** Gives an object its native reference, which stands for the given peer. */
	public static <T extends AgentryManagedObject> T register(T object, Object peer)
	{
		object.setNativeObjectReference(newReference(peer));
		return object;
	}

	private static long newReference(Object peer)
	{
		long reference = _nextReference.getAndIncrement();
		_peers.put(reference, peer);
		return reference;
	}

	private static boolean login(Server server, User user, String userId, String password, SessionData sessionData) throws Exception
	{
		try
		{
			server.login(user, password, sessionData);
			System.out.println("LOGIN " + userId + " valid");
		}
		catch (PasswordWarningException | PasswordWarningCannotChangeException e)
		{
			System.out.println("LOGIN " + userId + " warning " + e.getClass().getName() + ": " + e.getMessage());
		}
		catch (LoginException e)
		{
			System.out.println("LOGIN " + userId + " failed " + e.getClass().getName() + ": " + e.getMessage());
			LoginFailureReason reason = LoginFailureReason.NoBackEndsAuthenticated;
			if (e instanceof PasswordInvalidException)
				reason = LoginFailureReason.PasswordInvalid;
			else if (e instanceof PasswordExpiredCannotChangeException)
				reason = LoginFailureReason.PasswordExpiredCannotChange;
			StringBuffer errorBuf = new StringBuffer();
			try
			{
				server.loginFailed(user, userId, reason, errorBuf, sessionData);
			}
			catch (LoginBlockedException blocked)
			{
				System.out.println("LOGIN " + userId + " blocked");
				server.loginBlocked(user, userId, errorBuf, sessionData);
			}
			System.out.println("ERROR " + errorBuf);
			return false;
		}
		return true;
	}

	private static void runStep(String kind, String name, Server server, User user, SessionData sessionData,
		GregorianCalendar lastUpdate, File folder) throws Exception
	{
		System.out.println("STEP " + kind + " " + name);
		AgentryStepletFactory steplets = new AgentryStepletFactory(false);
		switch (kind)
		{
		case "fetch":
		{
			FetchSession session = register(server.createFetchSession(name, sessionData, user), name);
			session.beginServerExchange();
			try
			{
				runSteplet(steplets.createFetchSteplet(name, session));
			}
			finally
			{
				session.endServerExchange();
			}
			break;
		}
		case "push":
		{
			PushSession session = register(server.createPushSession(name, sessionData), name);
			session.beginPushRetrieval();
			try
			{
				runSteplet(steplets.createPushSteplet(name, session));
			}
			finally
			{
				session.endPushRetrieval();
			}
			break;
		}
		case "pushuser":
		{
			PushUserSession session = register(server.createPushUserSession(name, sessionData, user), name);
			session.beginPushResponse();
			try
			{
				runSteplet(steplets.createPushUserSteplet(name, session));
			}
			finally
			{
				session.endPushResponse();
			}
			break;
		}
		case "transaction":
		{
			TransactionSession session = register(server.createTransactionSession(name, sessionData, user), name);
			session.beginTransaction();
			try
			{
				runSteplet(steplets.createTransactionSteplet(name, session));
			}
			finally
			{
				session.endTransaction();
			}
			break;
		}
		case "serviceevent":
		{
			ServiceEventSession session = register(server.createServiceEventSession(name, sessionData), name);
			session.beginReadSteps();
			try
			{
				runSteplet(steplets.createServiceEventSteplet(name, session));
			}
			finally
			{
				session.endReadSteps();
			}
			break;
		}
		case "complextable":
			runComplexTable(register(new AgentryComplexTableFactory(false).createComplexTable(name,
				register(server.createComplexTableSession(name, sessionData, user), name), lastUpdate), name));
			break;
		case "datatable":
			DataTable<? extends DataTableObject> dataTable = register(new AgentryDataTableFactory(false).createDataTable(name,
				register(server.createDataTableSession(name, sessionData, user), name), lastUpdate), name);
			dataTable.initialize();
			boolean outOfDate = dataTable.isOutOfDate();
			System.out.println("OUT OF DATE " + outOfDate);
			if (outOfDate)
			{
				for (Iterator<? extends DataTableObject> rows = dataTable.iterator(); rows.hasNext();)
				{
					DataTableObject row = rows.next();
					System.out.println("ROW " + row.getKey() + "=" + row.getValue());
				}
			}
			break;
		case "callback":
			ServiceEvent event = new AgentryJavaCallbackFactory(false).createJavaCallback(name, server, sessionData,
				createCallbackInterface(name));
			System.out.println("CALLBACK " + (event == null ? null : event.getClass().getName()));
			break;
		case "compile":
			StringBuffer packageName = new StringBuffer(), simpleClassName = new StringBuffer(), qualifiedClassName = new StringBuffer();
			String code = new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
			try (AgentryJavaCompiler compiler = new AgentryJavaCompiler(COMPILE_DIR, COMPILE_DIR, true))
			{
				compiler.compileSource(code, packageName, simpleClassName, qualifiedClassName);
			}
			System.out.println("COMPILED " + qualifiedClassName);
			Class<?> compiled = steplets.loadClass(COMPILE_DIR, qualifiedClassName.toString());
			System.out.println("LOADED " + compiled.getName() + " by " + compiled.getClassLoader().getClass().getSimpleName());
			break;
		default:
			throw new IllegalArgumentException("Unknown step kind " + kind);
		}
	}

	private static void runSteplet(Steplet steplet) throws Exception
	{
		try
		{
			boolean result = steplet.doSteplet();
			System.out.println("RESULT " + result + " data " + steplet.getReturnData());
			System.out.println("NOTIFICATION " + steplet.getNotificationTitle() + " | " + steplet.getNotificationText()
				+ " | " + steplet.getOkButtonLabel());
		}
		catch (AgentryException e)
		{
			System.out.println("EXCEPTION " + e.getClass().getName() + ": " + e.getMessage());
			System.out.println("NOTIFICATION " + e.getNotificationTitle() + " | " + e.getNotificationText()
				+ " | " + e.getOkButtonLabel());
		}
	}

	private static void runComplexTable(ComplexTable<?> table) throws Exception
	{
		System.out.println("REBUILD " + call(table, "checkForReload"));
		table.build();
		for (Iterator<?> rows = table.dataIterator(); rows.hasNext();)
			System.out.println("DATA ROW " + rows.next());
		for (Iterator<?> rows = table.deleteIterator(); rows.hasNext();)
			System.out.println("DELETE ROW " + rows.next());
		System.out.println(String.format("UPDATE TIME %04d-%02d-%02d %02d:%02d:%02d", call(table, "lastUpdateYear"),
			(Integer) call(table, "lastUpdateMonth") + 1, call(table, "lastUpdateDate"), call(table, "lastUpdateHours"),
			call(table, "lastUpdateMinutes"), call(table, "lastUpdateSeconds")));
	}

	/** Calls one of ComplexTable's package-private methods, as the server does through JNI. */
	private static Object call(ComplexTable<?> table, String method) throws Exception
	{
		Method m = ComplexTable.class.getDeclaredMethod(method);
		m.setAccessible(true);
		return m.invoke(table);
	}

	private static GregorianCalendar parseDate(String text) throws ParseException
	{
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(new SimpleDateFormat(DATE_FORMAT).parse(text));
		return calendar;
	}

	// ------------------------------------------------------------------------------------------------------------------------------
	// Called by the bridge library
	// ------------------------------------------------------------------------------------------------------------------------------

	static File findConfigurationFile(String fileName, long server)
	{
		File file = new File(_configDir, fileName);
		return file.isFile() ? file : null;
	}

	static String decryptPassword(String protectedPassword, long server)
	{
		return new String(Base64.getDecoder().decode(protectedPassword), StandardCharsets.UTF_8);
	}

	static void log(int level, String message, long logger)
	{
		System.out.println("LOG " + level + " " + message);
	}

	static void userLog(int level, String message, long logger, long user)
	{
		System.out.println("LOG " + level + " " + ((User) _peers.get(user)).getName() + ": " + message);
	}

	@SuppressWarnings("unchecked")
	private static String value(long sessionData, String key)
	{
		return ((Map<String, String>) _peers.get(sessionData)).get(key);
	}

	static String getString(long sessionData, String key)
	{
		String value = value(sessionData, key);
		return value == null ? "" : value;
	}

	static double getDouble(long sessionData, String key)
	{
		return Double.parseDouble(getString(sessionData, key));
	}

	static boolean getBoolean(long sessionData, String key)
	{
		return Boolean.parseBoolean(getString(sessionData, key));
	}

	static float getFloat(long sessionData, String key)
	{
		return Float.parseFloat(getString(sessionData, key));
	}

	static int getInteger(long sessionData, String key)
	{
		return Integer.parseInt(getString(sessionData, key));
	}

	static long getLong(long sessionData, String key)
	{
		return Long.parseLong(getString(sessionData, key));
	}

	static byte[] getBytes(long sessionData, String key)
	{
		String value = value(sessionData, key);
		if (value == null)
			throw new IllegalArgumentException("No session data value " + key);
		return value.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Replaces each <<NAME>> and <<NAME format="F">> tag with the stored value; F's %m %d %Y %H
	 * %M %S apply to a value stored as MM/dd/yyyy HH:mm:ss.
	 */
	static String evalFlunky(long sessionData, String text)
	{
		Matcher tag = TAG.matcher(text);
		StringBuffer result = new StringBuffer();
		while (tag.find())
		{
			String value = getString(sessionData, tag.group(1));
			if (tag.group(2) != null)
				value = format(value, tag.group(2));
			tag.appendReplacement(result, Matcher.quoteReplacement(value));
		}
		tag.appendTail(result);
		return result.toString();
	}

	private static String format(String value, String format)
	{
		GregorianCalendar date;
		try
		{
			date = parseDate(value);
		}
		catch (ParseException e)
		{
			return value;
		}
		int[] fields = { Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.YEAR, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND };
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < format.length(); i++)
		{
			int field = i + 1 < format.length() && format.charAt(i) == '%' ? "mdYHMS".indexOf(format.charAt(i + 1)) : -1;
			if (field < 0)
			{
				result.append(format.charAt(i));
				continue;
			}
			int number = date.get(fields[field]) + (fields[field] == Calendar.MONTH ? 1 : 0);
			result.append(String.format(fields[field] == Calendar.YEAR ? "%04d" : "%02d", number));
			i++;
		}
		return result.toString();
	}

	static void dataReceived(long callback, Object data)
	{
		System.out.println("DATA RECEIVED " + _peers.get(callback) + ": " + data);
	}
}
