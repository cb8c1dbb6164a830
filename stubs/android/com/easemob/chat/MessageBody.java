// Stand-in for the Easemob chat client: the body of a message.
package com.easemob.chat;

public abstract class MessageBody {
}
