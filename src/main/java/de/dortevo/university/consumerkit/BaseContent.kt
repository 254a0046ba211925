package de.dortevo.university.consumerkit

/* Base interface that needs to be implemented by everyone that wants to create a source content for a slide.
 * SlideId should be the ID of the slide object
 * Order will display the order in witch slides should be displayed.
 * Example: ContentID: 1 Order: -1, ContentID 2 Order: 0 ContentID: 3 Order 1
 * In this case ContentID: 1 will be displayed first than ContentID: 2 and ContentID:3 will be last one
 */
interface BaseContent {
    val slideId: Long //Id of the slide object
    /**
     * Only relative order matters; negative values are allowed, and lower values are shown
     * earlier.
     */
    val order: Int //Order in witch slides should be displayed
    val requiresAnswer: Boolean //is an answer required from the user to proceed
}
