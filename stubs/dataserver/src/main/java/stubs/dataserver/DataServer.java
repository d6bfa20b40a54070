/*
 * Stand-in for the data server, which holds the repository of a deployed application behind its
 * persistence manager's web service: an HTTP server on the loopback address (the JDK's
 * com.sun.net.httpserver) at the data server URL of the application's settings, answering 002's
 * PersistenceManagerStub. Its users (name, password, roles) are given at its start; a call without
 * the login of one of them is refused with 401, and the members of the role "administrators" open
 * their sessions as administrators of the repository (all rights). Each command runs on the local
 * data managers of the application, in the data server's context, in the session that the call
 * names (as the users that an invokeAs names), and its result goes back Java-serialized (an
 * exception as its class, code, parameters and description). The settings' repository is on a
 * database server that can't be had here: the repository is kept in the Derby database of another
 * deployment of the application (its single-user one), in the concurrency mode of the settings.
 * It is built after 002 (stubs/ itself is built before every part), so it is a module of its own.
 */
package stubs.dataserver;

import ilog.odm.dataproc.datasource.IloScenarioSourceProvider;
import ilog.odm.dataproc.xml.IloDataSourceParser;
import ilog.odm.dataproc.xml.IloODMConfigElements;
import ilog.odm.dataproc.xml.IloRelationalModelParser;
import ilog.odm.dataproc.xml.optim.IloOptimParser;
import ilog.odm.dataproc.xml.datasources.IloDeploymentProfile;
import ilog.odm.dataproc.xml.datasources.IloRepositoryAccessProfileImpl;
import ilog.odm.datasvc.IloDataException;
import ilog.odm.datasvc.impl.IloSystemDataManager;
import ilog.odm.datasvc.impl.spi.IloAbstractDataManager;
import ilog.odm.datasvc.impl.spi.IloPersistenceManager;
import ilog.odm.datasvc.impl.spi.IloScenarioManager;
import ilog.odm.datasvc.impl.spi.IloUserManager;
import ilog.odm.datasvc.impl.spi.IloWorkspaceManager;
import ilog.odm.datasvc.impl.spi.local.IloUserManagerImpl;
import ilog.odm.datasvc.impl.spi.remote.IloRowObjectInputStream;
import ilog.odm.scenario.template.IloNameSpaceProfileManager;
import ilog.odm.service.internal.IloApplicationContextImpl;
import ilog.odm.utils.IloIso8601DateFormat;
import ilog.odm.utils.IloOdmException;
import ilog.odm.utils.IloOdmRuntimeException;
import ilog.odms.dataserver.persistence.IloPersistenceCommand;
import ilog.oplodm.service.IloOplOdmLauncherNoGUI;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.util.ULocale;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class DataServer {

	/** The role whose members are administrators of the repository. */
	public static final String ADMINISTRATORS = "administrators";

	private final HttpServer server;

	private final URI url;

	private final IloSystemDataManager systemDataManager;

	/** The users by name: their password, then their roles. */
	private final Map<String, List<String>> users = new HashMap<String, List<String>>();

	/**
	 * Args: the application whose settings name the data server, the single-user deployment of the
	 * same application whose repository the server keeps, then the users as NAME:PASSWORD or
	 * NAME:PASSWORD:ROLE,ROLE...
	 */
	public static void main(String[] args) throws Exception {
		DataServer server = start(new File(args[0]), new File(args[1]), Arrays.copyOfRange(args, 2, args.length));
		System.out.println("data server at " + server.getURL() + " on the repository of " + args[1]);
	}

	public static DataServer start(final File application, final File repository, final String... users) throws Exception {
		return IloOplOdmLauncherNoGUI.runWithExtensionClassLoader(repository, new Callable<DataServer>() {
			public DataServer call() throws Exception {
				return new DataServer(application, repository, users);
			}
		});
	}

	private DataServer(File application, File repository, String[] users) throws Exception {
		for (String user : users) {
			String[] fields = user.split(":", 3);
			this.users.put(fields[0], Arrays.asList((fields[1] + (fields.length > 2 ? "," + fields[2] : "")).split(",")));
		}
		IloODMConfigElements config = config(repository);
		IloNameSpaceProfileManager model = IloRelationalModelParser.parse(config.getRelationalModelDescURL());
		if (config.getOptimDescURL() != null) {
			// the tables of its rule categories
			IloOptimParser.parse(config.getOptimDescURL(), model);
		}
		IloScenarioSourceProvider settings = IloDataSourceParser.parse(config(application).getDeploymentDescURL(),
				model.getFullSchemaCatalog());
		IloRepositoryAccessProfileImpl repositoryProfile = (IloRepositoryAccessProfileImpl) IloDataSourceParser.parse(
				config.getDeploymentDescURL(), model.getFullSchemaCatalog()).getRepositoryProfile();
		repositoryProfile.setConcurrencyMode(settings.getRepositoryProfile().getConcurrencyMode());
		settings.setRepositoryProfile(repositoryProfile);
		systemDataManager = new IloSystemDataManager(new IloApplicationContextImpl(true), settings, config.getOdmAppDir(),
				model, null, true);
		systemDataManager.initialize();
		dataManager().setThreadSession(true);
		IloDeploymentProfile deployment = settings.getDeploymentProfile();
		String location = deployment.getServerLocation("dataserver");
		if (location == null) {
			location = deployment.getODMEServerLocation().replaceAll("/$", "") + "/dataserver";
		}
		url = URI.create(location);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), url.getPort()), 0);
		server.createContext(url.getPath() + "/PersistenceManager/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	private static IloODMConfigElements config(File odmapp) throws Exception {
		return IloOplOdmLauncherNoGUI.extractConfigElements(
				IloOplOdmLauncherNoGUI.newExtensionClassLoader(new URL[] { odmapp.toURI().toURL() }), "configset.xml");
	}

	public URI getURL() {
		return url;
	}

	public void stop() {
		server.stop(0);
		systemDataManager.end();
	}

	private IloAbstractDataManager dataManager() {
		return (IloAbstractDataManager) systemDataManager.getDataManager();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String user = login(exchange.getRequestHeaders().getFirst("Authorization"));
			if (user == null) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"dataserver\"");
				exchange.sendResponseHeaders(401, -1);
				return;
			}
			Map<String, String> query = new HashMap<String, String>();
			for (String parameter : exchange.getRequestURI().getRawQuery().split("&")) {
				String[] pair = parameter.split("=", 2);
				query.put(pair[0], URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
			}
			String path = exchange.getRequestURI().getPath();
			String operation = path.substring(path.lastIndexOf('/') + 1);
			String application = dataManager().getApplicationId();
			if (operation.equals("checkConnection")) {
				answer(exchange, Long.toString(System.nanoTime()));
			} else if (operation.equals("isDeployed")) {
				answer(exchange, Boolean.toString(application.equals(query.get("appId"))));
			} else {
				invoke(exchange, user, query);
			}
		} finally {
			exchange.close();
		}
	}

	/** The user of a basic authorization whose password is right, or null. */
	private String login(String authorization) {
		if (authorization == null || !authorization.startsWith("Basic ")) {
			return null;
		}
		String[] credential = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8)
				.split(":", 2);
		List<String> user = users.get(credential[0]);
		return user != null && credential.length == 2 && user.get(0).equals(credential[1]) ? credential[0] : null;
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
	}

	private void invoke(HttpExchange exchange, String user, Map<String, String> query) throws IOException {
		final IloAbstractDataManager dataManager = dataManager();
		long session = Long.parseLong(query.get("sessionId"));
		dataManager.setUserSessionId(session == -1 ? null : session);
		Object result;
		try {
			if (!dataManager.getApplicationId().equals(query.get("appId"))) {
				throw new IloDataException("ilog.odm.datasvc.InvalidApplicationId", new Object[] { query.get("appId") });
			}
			final IloPersistenceCommand command = (IloPersistenceCommand) new IloRowObjectInputStream(
					exchange.getRequestBody(), dataManager).readObject();
			if (command.getMethod().equals("openSession")) {
				// the session is the login's, an administrator's when the login is in the role
				command.getArgs()[0] = user;
				Properties properties = (Properties) command.getArgs()[3];
				properties.remove(IloUserManagerImpl.ODME_ADMIN_ROLE);
				if (users.get(user).subList(1, users.get(user).size()).contains(ADMINISTRATORS)) {
					properties.setProperty(IloUserManagerImpl.ODME_ADMIN_ROLE, "true");
				}
			}
			String asUsers = query.get("asUserId");
			result = runAs(asUsers == null || asUsers.isEmpty() ? new String[0] : asUsers.split(","), 0,
					new Callable<Object>() {
						public Object call() throws Exception {
							return run(dataManager, command);
						}
					});
		} catch (Throwable e) {
			fault(exchange, e);
			return;
		} finally {
			dataManager.setUserSessionId(null);
		}
		exchange.sendResponseHeaders(200, 0);
		ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody());
		out.writeObject(result);
		out.flush();
	}

	/** Runs the call as each of the users in turn, the last one innermost. */
	private Object runAs(final String[] users, final int index, final Callable<Object> call) throws Exception {
		if (index == users.length) {
			return call.call();
		}
		return dataManager().runAsUser(Long.valueOf(users[index]), new Callable<Object>() {
			public Object call() throws Exception {
				return runAs(users, index + 1, call);
			}
		});
	}

	/** Runs the command's method on the data manager's manager of the command's type. */
	private static Object run(IloAbstractDataManager dataManager, IloPersistenceCommand command) throws Exception {
		Class<?> type;
		Object manager;
		switch (command.getType()) {
		case PERSISTENCE:
			type = IloPersistenceManager.class;
			manager = dataManager.getPersistenceManager();
			break;
		case USER:
			type = IloUserManager.class;
			manager = dataManager.getUserManager();
			break;
		case WORKSPACE:
			type = IloWorkspaceManager.class;
			manager = dataManager.getWorkspaceManager();
			break;
		default:
			type = IloScenarioManager.class;
			manager = dataManager.getScenarioManager();
		}
		for (Method method : type.getMethods()) {
			if (method.getName().equals(command.getMethod())) {
				try {
					return method.invoke(manager, command.getArgs());
				} catch (InvocationTargetException e) {
					if (e.getCause() instanceof Error) {
						throw (Error) e.getCause();
					}
					throw (Exception) e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(type.getName() + "." + command.getMethod());
	}

	/** Answers the exception as the client's fault: its class, code, parameters (dates in UTC) and stack. */
	private static void fault(HttpExchange exchange, Throwable e) throws IOException {
		String code = e.getMessage();
		Object[] parameters = null;
		if (e instanceof IloOdmException) {
			code = ((IloOdmException) e).getCode();
			parameters = ((IloOdmException) e).getParameters();
		} else if (e instanceof IloOdmRuntimeException) {
			code = ((IloOdmRuntimeException) e).getCode();
			parameters = ((IloOdmRuntimeException) e).getParameters();
		}
		String[] texts = new String[parameters == null ? 0 : parameters.length];
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, ULocale.ENGLISH);
		format.setTimeZone(IloIso8601DateFormat.getTimeZone("UTC"));
		for (int i = 0; i < texts.length; i++) {
			texts[i] = parameters[i] instanceof Date ? "IloOdmDateTime:" + format.format(parameters[i])
					: String.valueOf(parameters[i]);
		}
		StringWriter stack = new StringWriter();
		e.printStackTrace(new PrintWriter(stack));
		exchange.sendResponseHeaders(500, 0);
		OutputStream body = exchange.getResponseBody();
		ObjectOutputStream out = new ObjectOutputStream(body);
		out.writeObject(e.getClass().getName());
		out.writeObject(code);
		out.writeObject(texts);
		out.writeObject(stack.toString());
		out.flush();
	}
}
