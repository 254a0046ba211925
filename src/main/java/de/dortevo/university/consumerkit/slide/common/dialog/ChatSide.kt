/*
 * The two sides a chat row sits on; getChatItemSide alternates between them.
 */
package de.dortevo.university.consumerkit.slide.common.dialog

enum class ChatSide {
    LEFT,
    RIGHT,
}
