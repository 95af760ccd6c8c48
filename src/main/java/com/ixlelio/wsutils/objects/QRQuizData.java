/*
 * Builds a quiz from a Content tree. Each child of the root content becomes a station, and each
 * child of a station becomes a question with four answers. The constructor calls addStation for
 * each child in order, and addStation calls QRQuizStation.addQuestion for each question leaf.
 * Stations with no children are left out. Leaves whose settings have no answers object are
 * skipped, so a station can still end up with no questions.
 */
package com.ixlelio.wsutils.objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Random;

public class QRQuizData {

    public ArrayList<QRQuizStation> stations;
    int totalPoints = 0;

    public QRQuizData( Content charm){
        stations = new ArrayList<>();
        ArrayList<Content> contentStations = charm.getSubcontent();
        for( int i = 0; i< contentStations.size(); i++){
            addStation(contentStations.get(i));
        }
    }

    private void addStation(Content currentStation) {

        ArrayList<Content> tmpQuestions = currentStation.getSubcontent();

        // A station with no child content is left out of stations entirely.
        if( tmpQuestions.size() > 0 ) {

            currentStation.getId();

            // The station's vanity value becomes its entryKey.
            QRQuizStation stationNew = new QRQuizStation( currentStation.getId(), currentStation.getTitle(),
                     currentStation.getVanity()  );

            for (int j = 0; j < tmpQuestions.size(); j++) {
                stationNew.addQuestion(tmpQuestions.get(j));
            }
            stations.add( stationNew );
        }
    }

    public static class QRQuizStation{

        public String title = "";
        public String entryKey = "";
        public String contentId = "";
        public Boolean allreadyAnswered = false;
        public int pointsReceived = 0;
        public String pointsPublicKey = "";
        public Date pointsValidUnitl;
        public ArrayList<QRQuizQuestion> questions;

        public void addQuestion( Content contentLeaf){
            // Only a leaf whose settings carry an answers object becomes a question. All four
            // answers take their points from getPoints().getRightAnswer().
            Content.Settings settings = contentLeaf.getSettings();
            Content.Settings.Answers answers = settings.getAnswers();
            if( answers!=null){
                addQuestion( contentLeaf.getId(), contentLeaf.getTitle(),
                        answers.getCorrect(), answers.getWrong1(), answers.getWrong2(),
                        answers.getWrong3(), contentLeaf.getPoints().getRightAnswer()) ;
            }
        }

            private void addQuestion( String contentId, String question, String correct, String wrong1, String wrong2, String wrong3, int points ){
            QRQuizQuestion tmpQuestion = new QRQuizQuestion(contentId, question);
            // The correct answer always goes in first with pos 0, followed by wrong1 to wrong3
            // with pos 1 to 3. getShuffledAnswers later rewrites these positions.
            tmpQuestion.answers.add( new QRQuizAnswer( 0, points, correct, Boolean.TRUE )  );
            tmpQuestion.answers.add( new QRQuizAnswer( 1, points, wrong1, Boolean.FALSE )  );
            tmpQuestion.answers.add( new QRQuizAnswer( 2, points, wrong2, Boolean.FALSE )  );
            tmpQuestion.answers.add( new QRQuizAnswer( 3, points, wrong3, Boolean.FALSE )  );
            questions.add( tmpQuestion );
        }

        public QRQuizStation( String sContentId, String sTitle , String sEntryKey  ){
            questions = new ArrayList<>();
            title = sTitle;
            contentId = sContentId;
            entryKey = sEntryKey;
        }

        /**
         * Makes a new Random on each call and picks any index with equal chance. If the station
         * has no questions, nextInt(0) throws IllegalArgumentException.
         */
        public  QRQuizQuestion getRandomQuestion(){
            Random ran = new Random();
            int x = ran.nextInt( questions.size() );
            return questions.get(x);
        }
    }

    public static class QRQuizQuestion{

        public String contentId = "";
        public int pointsToGet = 0;
        public String question = "";
        public ArrayList<QRQuizAnswer> answers;

        public QRQuizQuestion(String sContentId, String sQuestion ){
            answers = new ArrayList<>();
            contentId = sContentId;
            question = sQuestion;
        }

        /**
         * Shuffles the question's own stored list in place, so each call changes the order every
         * later reader sees. It then sets each answer's pos to its new index; for example, if the
         * correct answer lands third, its pos becomes 2.
         */
        public ArrayList<QRQuizAnswer> getShuffledAnswers() {

            Collections.shuffle( answers );
            ArrayList<QRQuizAnswer> tmpNewArr = new ArrayList<>();
            for( int x = 0; x< answers.size(); x++){
                QRQuizAnswer currentAnswer = answers.get(x);
                currentAnswer.pos = x;
                tmpNewArr.add( currentAnswer );
            }
         return answers;
        }

    }

    public static class QRQuizAnswer{

        public String answer;
        public Boolean isCorrectAnswer;
        /**
         * pos is the answer's display index: it is first set at creation and then rewritten by
         * getShuffledAnswers.
         */
        int pos, points;

        public QRQuizAnswer(int p, int ptsn, String s, Boolean iSAnswer ){
            pos = p;
            points = ptsn;
            answer = s;
            isCorrectAnswer = iSAnswer;
        }

    }

}
