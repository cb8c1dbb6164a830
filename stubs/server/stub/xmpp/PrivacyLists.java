// Stand-in privacy lists (jabber:iq:privacy) for the Vysper host, which has none: keeps each user's lists and drops messages its active or default list denies.
package stub.xmpp;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.delivery.StanzaRelay;
import org.apache.vysper.xmpp.delivery.StanzaRelayBroker;
import org.apache.vysper.xmpp.delivery.failure.DeliveryException;
import org.apache.vysper.xmpp.delivery.failure.DeliveryFailureStrategy;
import org.apache.vysper.xmpp.modules.DefaultModule;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Lists are kept per bare JID by name; "active" and "default" name the one in force. Only items
 * of type jid are enforced, on messages (an item with no child elements denies everything).
 */
public class PrivacyLists extends DefaultModule {
	static final String NS = "jabber:iq:privacy";
	private final Map<String, Map<String, XMLElement>> lists = new HashMap<String, Map<String, XMLElement>>();
	private final Map<String, String> inForce = new HashMap<String, String>();

	public String getName() {
		return "privacy lists";
	}

	public String getVersion() {
		return "1";
	}

	@Override
	protected void addHandlerDictionaries(List<HandlerDictionary> dictionary) {
		dictionary.add(new NamespaceHandlerDictionary(NS, new Handler()));
	}

	/** Puts the filter in front of the host's local delivery. */
	@Override
	public void initialize(ServerRuntimeContext context) {
		try {
			Field f = StanzaRelayBroker.class.getDeclaredField("internalRelay");
			f.setAccessible(true);
			final StanzaRelay inner = (StanzaRelay) f.get(context.getStanzaRelay());
			f.set(context.getStanzaRelay(), new StanzaRelay() {
				public void relay(Entity receiver, Stanza stanza, DeliveryFailureStrategy strategy)
						throws DeliveryException {
					if (!"message".equals(stanza.getName()) || stanza.getFrom() == null
							|| !denies(receiver, stanza.getFrom()))
						inner.relay(receiver, stanza, strategy);
				}
			});
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	synchronized boolean denies(Entity receiver, Entity sender) {
		String owner = receiver.getBareJID().getFullQualifiedName();
		Map<String, XMLElement> mine = lists.get(owner);
		String name = inForce.get(owner + "/active");
		if (name == null)
			name = inForce.get(owner + "/default");
		if (mine == null || name == null || mine.get(name) == null)
			return false;
		for (XMLElement item : mine.get(name).getInnerElementsNamed("item")) {
			String value = item.getAttributeValue("value");
			if (!"jid".equals(item.getAttributeValue("type")) || value == null)
				continue;
			boolean match = value.equals(sender.getFullQualifiedName())
					|| value.equals(sender.getBareJID().getFullQualifiedName());
			boolean messages = item.getInnerElements().isEmpty() || !item.getInnerElementsNamed("message").isEmpty();
			if (match && messages)
				return "deny".equals(item.getAttributeValue("action"));
		}
		return false;
	}

	class Handler extends DefaultIQHandler {
		@Override
		protected boolean verifyNamespace(Stanza stanza) {
			return verifyInnerNamespace(stanza, NS);
		}

		@Override
		protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext context, SessionContext session) {
			String owner = session.getInitiatingEntity().getBareJID().getFullQualifiedName();
			StanzaBuilder reply = StanzaBuilder.createIQStanza(null, stanza.getFrom(), IQStanzaType.RESULT,
					stanza.getID()).startInnerElement("query", NS);
			synchronized (PrivacyLists.this) {
				Map<String, XMLElement> mine = lists.get(owner);
				List<XMLElement> asked = stanza.getFirstInnerElement().getInnerElementsNamed("list");
				if (asked.isEmpty()) {
					for (String which : new String[] { "active", "default" }) {
						if (inForce.get(owner + "/" + which) != null)
							reply.startInnerElement(which, NS).addAttribute("name", inForce.get(owner + "/" + which))
									.endInnerElement();
					}
					if (mine != null)
						for (String name : mine.keySet())
							reply.startInnerElement("list", NS).addAttribute("name", name).endInnerElement();
				} else {
					String name = asked.get(0).getAttributeValue("name");
					if (mine == null || mine.get(name) == null)
						return error(stanza);
					reply.addPreparedElement(mine.get(name));
				}
			}
			return reply.endInnerElement().build();
		}

		@Override
		protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext context, SessionContext session) {
			String owner = session.getInitiatingEntity().getBareJID().getFullQualifiedName();
			synchronized (PrivacyLists.this) {
				for (XMLElement e : stanza.getFirstInnerElement().getInnerElements()) {
					String name = e.getAttributeValue("name");
					if (e.getName().equals("list")) {
						if (!lists.containsKey(owner))
							lists.put(owner, new HashMap<String, XMLElement>());
						if (e.getInnerElements().isEmpty())
							lists.get(owner).remove(name);
						else
							lists.get(owner).put(name, e);
					} else if (name == null) {
						inForce.remove(owner + "/" + e.getName());
					} else if (lists.get(owner) == null || lists.get(owner).get(name) == null) {
						return error(stanza);
					} else {
						inForce.put(owner + "/" + e.getName(), name);
					}
				}
			}
			return StanzaBuilder.createIQStanza(null, stanza.getFrom(), IQStanzaType.RESULT, stanza.getID()).build();
		}

		private Stanza error(IQStanza stanza) {
			return StanzaBuilder.createIQStanza(null, stanza.getFrom(), IQStanzaType.ERROR, stanza.getID())
					.startInnerElement("query", NS).endInnerElement().startInnerElement("error", "jabber:client").addAttribute("type", "cancel")
					.startInnerElement("item-not-found", "urn:ietf:params:xml:ns:xmpp-stanzas").endInnerElement()
					.endInnerElement().build();
		}
	}
}
