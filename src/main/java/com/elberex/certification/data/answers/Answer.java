/*
 * Base of every answer type: an item carrying only its id.
 */
package com.elberex.certification.data.answers;

public class Answer extends Item {

    public Answer(int id) {
        super(id);
    }
}
