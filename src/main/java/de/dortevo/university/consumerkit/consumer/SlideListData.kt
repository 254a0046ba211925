package de.dortevo.university.consumerkit.consumer

import de.dortevo.university.consumerkit.BaseContent

/**
 * this class responsibility:
 * - to serve as a data container for a single list
 * - to manage necessary data manipulations upon that list from the consumerKit side, for instance:
 * - add the same slide to the end of the list
 * - remove repeated slides with a given id after a given position.
 */
class SlideListData(
    inputList: List<BaseContent>
) {
    private val slideList: List<BaseContent> = inputList

    private val slideRepeatList = mutableListOf<BaseContent>()

    /**
     * Returns the BaseContent for the provided index. If the index lies within the original list,
     * it returns the element from there, otherwise the element from the repeat list at the
     * remaining offset.
     *
     * @param index the index for the requested BaseContent element.
     * @return a BaseContent value for the provided index.
     */
    fun getSlideForIndex(index: Int): BaseContent {

        // Indices from slideList.size upward map into the repeats: with 5 originals, index 7 reads
        // repeat 2. Past mergedListLastIndex it throws.
        return if (index < slideList.size) {
            slideList[index]
        } else {
            return slideRepeatList[index - slideList.size]
        }
    }

    /**
     * @return the merged list size, that includes the list size and the number of items added to
     * the repeat list.
     */
    fun mergedListSize() = slideList.size + slideRepeatList.size

    /**
     * @return the size of the elements provided by the actual response.
     */
    fun trueSize() = slideList.size

    fun mergedListLastIndex() = mergedListSize() - 1

    /**
     * Clears the repeats list data
     */
    fun clearRepeatList() {
        slideRepeatList.clear()
    }

    fun removeRepeatsFromPosition(idToRemove: Long, currentPosition: Int) {
        // At the last merged index nothing follows, so no later repeat can be removed.
        if (currentPosition == mergedListLastIndex()) return // no need to do anything
        if (slideRepeatList.isEmpty()) return // nothing to remove

        // Example: 5 originals and position 6 give 1, so repeats 0 and 1 stay untouched.
        val positionInRepeats = currentPosition - slideList.size

        if (positionInRepeats < 0) {

            // the current position is inside the original list, so the whole repeat list
            // is filtered
            //
            val list = slideRepeatList.filter {
                it.slideId != idToRemove
            }

            slideRepeatList.clear()
            slideRepeatList.addAll(list)

        } else {

            // repeats up to and including the current position are kept as they are
            //
            val firstPart = ArrayList(slideRepeatList.subList(0, positionInRepeats + 1))

            // repeats after the current position are filtered
            //
            val secondPart = slideRepeatList.subList(positionInRepeats + 1, slideRepeatList.size)

            val list = secondPart.filter {
                it.slideId != idToRemove
            }

            // secondPart is a live view of slideRepeatList and firstPart was copied from one, so
            // both are read before clear().
            slideRepeatList.clear()
            slideRepeatList.addAll(firstPart)
            slideRepeatList.addAll(list)
        }
    }

    /**
     * Checks repeats only; findIdInList below searches only the original slides.
     */
    fun isIdInRepeatList(id: Long) =
        slideRepeatList.any { it.slideId == id }

    fun findIdInList(id: Long) = slideList.firstOrNull { it.slideId == id }

    /**
     * Appends at the end with no duplicate check, so one slide may repeat many times.
     */
    fun addSlideToRepeatList(slideContentToRepeat: BaseContent) {
        slideRepeatList.add(slideContentToRepeat)
    }
}
