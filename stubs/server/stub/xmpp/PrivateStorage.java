// Stand-in private XML storage (jabber:iq:private) for the Vysper host, whose own answers a get without the query element: keeps each user's blocks (room bookmarks) by element and namespace.
package stub.xmpp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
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

/** A set stores the query's child for its owner; a get answers it (or the empty child) inside the query. */
public class PrivateStorage extends DefaultModule {
	static final String NS = "jabber:iq:private";
	private final Map<String, XMLElement> blocks = new HashMap<String, XMLElement>();

	public String getName() {
		return "private storage";
	}

	public String getVersion() {
		return "1";
	}

	@Override
	protected void addHandlerDictionaries(List<HandlerDictionary> dictionary) {
		dictionary.add(new NamespaceHandlerDictionary(NS, new Handler()));
	}

	class Handler extends DefaultIQHandler {
		@Override
		protected boolean verifyNamespace(Stanza stanza) {
			return verifyInnerNamespace(stanza, NS);
		}

		private String key(SessionContext session, XMLElement block) {
			return session.getInitiatingEntity().getBareJID().getFullQualifiedName() + " " + block.getName() + " "
					+ block.getNamespaceURI();
		}

		@Override
		protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext context, SessionContext session) {
			XMLElement asked = stanza.getFirstInnerElement().getFirstInnerElement();
			StanzaBuilder reply = StanzaBuilder.createIQStanza(null, stanza.getFrom(), IQStanzaType.RESULT,
					stanza.getID()).startInnerElement("query", NS);
			XMLElement kept;
			synchronized (blocks) {
				kept = asked == null ? null : blocks.get(key(session, asked));
			}
			if (kept != null)
				reply.addPreparedElement(kept);
			else if (asked != null)
				reply.startInnerElement(asked.getName(), asked.getNamespaceURI()).endInnerElement();
			return reply.endInnerElement().build();
		}

		@Override
		protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext context, SessionContext session) {
			synchronized (blocks) {
				for (XMLElement block : stanza.getFirstInnerElement().getInnerElements())
					blocks.put(key(session, block), block);
			}
			return StanzaBuilder.createIQStanza(null, stanza.getFrom(), IQStanzaType.RESULT, stanza.getID()).build();
		}
	}
}
