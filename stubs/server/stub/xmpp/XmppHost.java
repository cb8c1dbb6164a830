// Stand-in XMPP host: Apache Vysper on this machine's stub address, port 5222, with in-memory accounts, vCards, private XML and offline messages.
package stub.xmpp;

import java.io.File;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.filterchain.IoFilterAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.DefaultWriteRequest;
import org.apache.mina.core.write.WriteRequest;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.executor.ExecutorFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.StanzaWriteInfo;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.storage.StorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.SimpleUserAuthorization;
import org.apache.vysper.xmpp.delivery.StanzaRelayBroker;
import org.apache.vysper.xmpp.delivery.inbound.DeliveringInternalInboundStanzaRelay;
import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.protocol.ProtocolWorker;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.apache.vysper.xmpp.modules.extension.xep0077_inbandreg.InBandRegistrationModule;
import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.MemoryOfflineStorageProvider;
import org.apache.vysper.xmpp.modules.roster.RosterException;
import org.apache.vysper.xmpp.modules.roster.RosterItem;
import org.apache.vysper.xmpp.modules.roster.persistence.MemoryRosterManager;
import org.apache.vysper.xmpp.server.DefaultServerRuntimeContext;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.XMPPServer;

import stub.api.Store;

/**
 * The IM host the app's IMCore reaches (its host name is in stubs/hosts). Accounts are "huser" + userId,
 * made by in-band registration.
 */
public class XmppHost {
	public static final String DOMAIN = "im.health.example";
	public static final int PORT = 5222;
	private static XMPPServer server;

	public static synchronized void start(String ip, String keystore) throws Exception {
		if (server != null)
			return;
		OpenStorageProviderRegistry registry = new OpenStorageProviderRegistry();
		registry.add(new Accounts());
		// Vysper's memory rosters find the roster to remove a contact from, and keep the contact
		registry.add(new MemoryRosterManager() {
			@Override
			public void removeContact(Entity jid, Entity contact) throws RosterException {
				super.removeContact(jid, contact);
				for (Iterator<RosterItem> it = retrieve(jid).iterator(); it.hasNext();)
					if (it.next().getJid().equals(contact.getBareJID()))
						it.remove();
			}
		});
		registry.add(new MemoryOfflineStorageProvider());
		XMPPServer s = new XMPPServer(DOMAIN);
		s.setStorageProviderRegistry(registry);
		s.setTLSCertificateInfo(new File(keystore), "changeit");
		s.addEndpoint(new LocalEndpoint(ip, PORT));
		s.start();
		s.getServerRuntimeContext().getServerFeatures().setStartTLSRequired(false);
		final SSLContext tls = s.getServerRuntimeContext().getSslContext();
		((DefaultServerRuntimeContext) s.getServerRuntimeContext()).setTlsContextFactory(() -> tls12(tls));
		((StanzaRelayBroker) s.getServerRuntimeContext().getStanzaRelay())
				.setInternalRelay(new InOrderRelay(s.getServerRuntimeContext(), registry));
		s.addModule(new InBandRegistrationModule());
		s.addModule(new VcardModule());
		s.addModule(new PrivateStorage());
		s.addModule(new Rooms());
		s.addModule(new PrivacyLists());
		s.addModule(new Nearby());
		server = s;
	}

	/** In-band registered accounts, and the API server's accounts as "huser" + userId with the same password. */
	static class Accounts extends SimpleUserAuthorization {
		private static Map<String, Object> account(Entity jid) {
			String node = jid.getNode();
			if (node == null || !node.startsWith("huser"))
				return null;
			return Store.first("accounts", "userId", node.substring(5));
		}

		@Override
		public boolean verifyCredentials(Entity jid, String password, Object credentials) {
			if (super.verifyCredentials(jid, password, credentials))
				return true;
			Map<String, Object> account = account(jid);
			return account != null && Store.text(account.get("password")).equalsIgnoreCase(password);
		}

		@Override
		public boolean verifyCredentials(String user, String password, Object credentials) {
			return verifyCredentials(EntityImpl.parseUnchecked(user), password, credentials);
		}

		@Override
		public boolean verifyAccountExists(Entity jid) {
			return super.verifyAccountExists(jid) || account(jid) != null;
		}
	}

	/**
	 * Vysper's relay hands each stanza to a pool, so two for one receiver (a room leave, then a join) could
	 * reach it the other way round: this one delivers them one at a time, in the order they came.
	 */
	static class InOrderRelay extends DeliveringInternalInboundStanzaRelay {
		InOrderRelay(ServerRuntimeContext context, StorageProviderRegistry registry) {
			super(context.getServerEnitity(), context.getResourceRegistry(), registry);
			executor = Executors.newSingleThreadExecutor();
			setServerRuntimeContext(context);
		}
	}

	/**
	 * The host's TLS, version 1.2 only: MINA 2.0.2 ends a TLS 1.3 handshake without reading what came in with
	 * the client's last handshake message (its new stream opener), which then waited for the client's next packet.
	 */
	static SSLContext tls12(final SSLContext tls) {
		return new SSLContext(new SSLContextSpi() {
			protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom random) {
			}

			protected SSLEngine engineCreateSSLEngine() {
				SSLEngine engine = tls.createSSLEngine();
				engine.setEnabledProtocols(new String[] { "TLSv1.2" });
				return engine;
			}

			protected SSLEngine engineCreateSSLEngine(String host, int port) {
				return engineCreateSSLEngine();
			}

			protected SSLSocketFactory engineGetSocketFactory() {
				return tls.getSocketFactory();
			}

			protected SSLServerSocketFactory engineGetServerSocketFactory() {
				return tls.getServerSocketFactory();
			}

			protected SSLSessionContext engineGetServerSessionContext() {
				return tls.getServerSessionContext();
			}

			protected SSLSessionContext engineGetClientSessionContext() {
				return tls.getClientSessionContext();
			}
		}, tls.getProvider(), "TLSv1.2") {
		};
	}

	/** Vysper's TCP endpoint binds every interface; this one binds the build's own address. */
	static class LocalEndpoint implements Endpoint {
		private final String ip;
		private final int port;
		private ServerRuntimeContext context;
		private NioSocketAcceptor acceptor;

		LocalEndpoint(String ip, int port) {
			this.ip = ip;
			this.port = port;
		}

		public void setServerRuntimeContext(ServerRuntimeContext context) {
			this.context = context;
		}

		public void start() throws java.io.IOException {
			acceptor = new NioSocketAcceptor();
			DefaultIoFilterChainBuilder chain = new DefaultIoFilterChainBuilder();
			chain.addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
			// Vysper's session marks the stream opener as written in a plain field that another worker
			// thread may not see yet: then a reply such as <proceed> goes out as a second opener
			chain.addLast("openerOnlyForStream", new IoFilterAdapter() {
				@Override
				public void filterWrite(NextFilter next, IoSession session, WriteRequest req) throws Exception {
					Object m = req.getMessage();
					if (m instanceof StanzaWriteInfo && ((StanzaWriteInfo) m).isWriteProlog()
							&& !"stream".equals(((StanzaWriteInfo) m).getStanza().getName()))
						req = new DefaultWriteRequest(new StanzaWriteInfo(((StanzaWriteInfo) m).getStanza(), false),
								req.getFuture(), req.getDestination());
					next.filterWrite(session, req);
				}
			});
			// each session's events in order, off the I/O threads (Vysper's own processor runs a session's
			// stanzas on a pool in any order: a room leave could be handled after the join sent next)
			chain.addLast("inOrder", new ExecutorFilter());
			acceptor.setFilterChainBuilder(chain);
			XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter() {
				private final ProtocolWorker worker = new ProtocolWorker();

				@Override
				public void messageReceived(IoSession session, Object message) throws Exception {
					if (message instanceof Stanza)
						worker.processStanza(context, (SessionContext) session.getAttribute(ATTRIBUTE_VYSPER_SESSION),
								(Stanza) message, (SessionStateHolder) session.getAttribute(ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER));
					else
						super.messageReceived(session, message);
				}
			};
			handler.setServerRuntimeContext(context);
			acceptor.setHandler(handler);
			acceptor.setReuseAddress(true);
			acceptor.bind(new InetSocketAddress(ip, port));
		}

		public void stop() {
			acceptor.unbind();
			acceptor.dispose();
		}
	}

	/** vcard-temp: a user sets his own card, anyone gets it (Vysper's own module answers with the card as escaped text). */
	static class VcardModule extends DefaultModule {
		private final Map<String, XMLElement> cards = new HashMap<String, XMLElement>();

		public String getName() {
			return "vcard-temp";
		}

		public String getVersion() {
			return "1.0";
		}

		@Override
		protected void addHandlerDictionaries(java.util.List<HandlerDictionary> dictionaries) {
			dictionaries.add(new NamespaceHandlerDictionary("vcard-temp", new DefaultIQHandler() {
				@Override
				protected boolean verifyNamespace(Stanza stanza) {
					return verifyInnerNamespace(stanza, "vcard-temp");
				}

				@Override
				protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext context, SessionContext session) {
					synchronized (cards) {
						cards.put(session.getInitiatingEntity().getBareJID().getFullQualifiedName(), stanza.getFirstInnerElement());
					}
					return StanzaBuilder.createDirectReply(stanza, false, IQStanzaType.RESULT).build();
				}

				@Override
				protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext context, SessionContext session) {
					Entity owner = stanza.getTo() != null ? stanza.getTo() : session.getInitiatingEntity();
					XMLElement card;
					synchronized (cards) {
						card = cards.get(owner.getBareJID().getFullQualifiedName());
					}
					StanzaBuilder reply = StanzaBuilder.createDirectReply(stanza, false, IQStanzaType.RESULT);
					if (card != null)
						reply.addPreparedElement(card);
					else
						reply.startInnerElement("vCard", "vcard-temp").endInnerElement();
					return reply.build();
				}
			}));
		}
	}
}
