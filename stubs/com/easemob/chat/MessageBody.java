/* Stand-in for the EaseMob chat SDK 2.x's MessageBody (com.easemob.chat), which no public registry serves: a message's content. */
package com.easemob.chat;

public abstract class MessageBody {
}
