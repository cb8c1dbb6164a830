// Stand-in room owner requests (muc#owner) for the Vysper host's rooms, which have none: the configuration form (name, description, password, owners, persistence), affiliation changes and destroying a room.
package stub.xmpp;

import java.util.HashMap;
import java.util.Map;

import org.apache.vysper.xml.fragment.XMLElement;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.modules.core.base.handler.DefaultIQHandler;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.MUCModule;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Affiliation;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Conference;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Occupant;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.Room;
import org.apache.vysper.xmpp.modules.extension.xep0045_muc.model.RoomType;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionContext;
import org.apache.vysper.xmpp.server.components.ComponentStanzaProcessor;
import org.apache.vysper.xmpp.stanza.IQStanza;
import org.apache.vysper.xmpp.stanza.IQStanzaType;
import org.apache.vysper.xmpp.stanza.Stanza;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;

/**
 * Vysper's rooms (service "group-chat.", the app's AppConstant.IM_GROUP_ROOM) with an owner handler
 * added to the service: a get returns the room's form (anyone may read it, so members can load the
 * description); a set by an owner stores a submitted form, changes affiliations or destroys the
 * room, telling each occupant.
 */
public class Rooms extends MUCModule {
	static final String NS = "http://jabber.org/protocol/muc#owner";
	static final String[] FIELDS = { "muc#roomconfig_roomname", "muc#roomconfig_roomdesc",
			"muc#roomconfig_roomsecret", "muc#roomconfig_roomowners", "muc#roomconfig_persistentroom" };
	private final Conference conference;
	private final Map<String, Map<String, String>> configs = new HashMap<String, Map<String, String>>();
	private ServerRuntimeContext context;

	public Rooms() {
		this(new Conference("rooms"));
	}

	private Rooms(Conference conference) {
		super("group-chat", conference);
		this.conference = conference;
	}

	@Override
	public void initialize(ServerRuntimeContext context) {
		super.initialize(context);
		this.context = context;
		((ComponentStanzaProcessor) getStanzaProcessor()).addDictionary(new NamespaceHandlerDictionary(NS, new Owner()));
	}

	class Owner extends DefaultIQHandler {
		@Override
		protected boolean verifyNamespace(Stanza stanza) {
			return verifyInnerNamespace(stanza, NS);
		}

		@Override
		protected Stanza handleGet(IQStanza stanza, ServerRuntimeContext c, SessionContext session) {
			Room room = conference.findRoom(stanza.getTo().getBareJID());
			if (room == null)
				return error(stanza, "item-not-found");
			StanzaBuilder reply = StanzaBuilder.createIQStanza(stanza.getTo(), stanza.getFrom(), IQStanzaType.RESULT,
					stanza.getID()).startInnerElement("query", NS).startInnerElement("x", "jabber:x:data")
					.addAttribute("type", "form");
			synchronized (configs) {
				Map<String, String> config = configs.get(room.getJID().getFullQualifiedName());
				for (String var : FIELDS) {
					String value = config == null ? null : config.get(var);
					if (value == null)
						value = var.endsWith("roomname") ? room.getName() : "";
					// Every field is sent as text-single or text-private in this stub, unlike
					// XEP-0045's configuration form, where the owners field is jid-multi and
					// persistence is boolean.
					reply.startInnerElement("field", "jabber:x:data").addAttribute("var", var)
							.addAttribute("type", var.endsWith("secret") ? "text-private" : "text-single")
							.startInnerElement("value", "jabber:x:data").addText(value).endInnerElement()
							.endInnerElement();
				}
			}
			return reply.endInnerElement().endInnerElement().build();
		}

		@Override
		protected Stanza handleSet(IQStanza stanza, ServerRuntimeContext c, SessionContext session) {
			Room room = conference.findRoom(stanza.getTo().getBareJID());
			Entity from = stanza.getFrom() != null ? stanza.getFrom() : session.getInitiatingEntity();
			if (room == null)
				return error(stanza, "item-not-found");
			if (room.getAffiliations().getAffiliation(from.getBareJID()) != Affiliation.Owner)
				return error(stanza, "forbidden");
			XMLElement query = stanza.getFirstInnerElement();
			if (!query.getInnerElementsNamed("destroy").isEmpty()) {
				for (Occupant o : room.getOccupants()) {
					Stanza gone = StanzaBuilder.createPresenceStanza(o.getJidInRoom(), o.getJid(), null,
							org.apache.vysper.xmpp.stanza.PresenceStanzaType.UNAVAILABLE, null, null)
							.startInnerElement("x", "http://jabber.org/protocol/muc#user")
							.startInnerElement("item", "http://jabber.org/protocol/muc#user").addAttribute("affiliation", "none")
							.addAttribute("role", "none").endInnerElement()
							.startInnerElement("destroy", "http://jabber.org/protocol/muc#user").endInnerElement()
							.endInnerElement().build();
					try {
						context.getStanzaRelay().relay(o.getJid(), gone, new IgnoreFailureStrategy());
					} catch (Exception e) {
						// the occupant has gone already
					}
				}
				conference.deleteRoom(room.getJID());
				synchronized (configs) {
					configs.remove(room.getJID().getFullQualifiedName());
				}
			} else if (!query.getInnerElementsNamed("item").isEmpty()) {
				// an affiliation change (grantAdmin, grantOwnership)
				for (XMLElement item : query.getInnerElementsNamed("item"))
					room.getAffiliations().add(EntityImpl.parseUnchecked(item.getAttributeValue("jid")),
							Affiliation.fromString(item.getAttributeValue("affiliation")));
			} else if (!query.getInnerElementsNamed("x").isEmpty()) {
				Map<String, String> config = new HashMap<String, String>();
				// Any submitted x is stored whatever its type, so a form of type cancel overwrites
				// the stored config here, whereas XEP-0045 leaves the room's configuration
				// unchanged on cancel.
				for (XMLElement x : query.getInnerElementsNamed("x"))
					for (XMLElement f : x.getInnerElementsNamed("field")) {
						// Only the first value element of each field is kept, so a multi-value
						// owners field keeps only its first JID; this stub expects several owners
						// comma-separated in one value instead.
						XMLElement v = f.getFirstInnerElement();
						config.put(f.getAttributeValue("var"),
								v == null || v.getInnerText() == null ? "" : v.getInnerText().getText());
					}
				// the owner who first configures the room is named in its form (comma-separated)
				String owners = config.get("muc#roomconfig_roomowners");
				if (owners == null || owners.length() == 0)
					config.put("muc#roomconfig_roomowners", from.getBareJID().getFullQualifiedName());
				// Only "1" makes the room persistent, though XEP-0004 also allows "true" for a
				// boolean; "0" or "false" never makes a persistent room temporary again here.
				if ("1".equals(config.get("muc#roomconfig_persistentroom")))
					persist(room);
				String secret = config.get("muc#roomconfig_roomsecret");
				room.setPassword(secret == null || secret.length() == 0 ? null : secret);
				synchronized (configs) {
					configs.put(room.getJID().getFullQualifiedName(), config);
				}
			}
			return StanzaBuilder.createIQStanza(stanza.getTo(), from, IQStanzaType.RESULT, stanza.getID()).build();
		}

		/** A persistent room stays when its last occupant leaves (Vysper drops temporary ones). */
		private void persist(Room room) {
			try {
				java.lang.reflect.Field f = Room.class.getDeclaredField("roomTypes");
				f.setAccessible(true);
				@SuppressWarnings("unchecked")
				java.util.EnumSet<RoomType> types = (java.util.EnumSet<RoomType>) f.get(room);
				types.remove(RoomType.Temporary);
				types.add(RoomType.Persistent);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		private Stanza error(IQStanza stanza, String condition) {
			return StanzaBuilder.createIQStanza(stanza.getTo(), stanza.getFrom(), IQStanzaType.ERROR, stanza.getID())
					.startInnerElement("error", "jabber:client").addAttribute("type", "cancel")
					.startInnerElement(condition, "urn:ietf:params:xml:ns:xmpp-stanzas").endInnerElement()
					.endInnerElement().build();
		}
	}
}
