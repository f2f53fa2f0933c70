package com.ellevia.asanmax.helpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import com.ellevia.asanmax.models.Questionnaire;
import com.ellevia.asanmax.models.QuestionnaireDataSource;
import com.ellevia.asanmax.models.QuestionnairesQuestion;
import com.ellevia.asanmax.models.Survey;
import com.ellevia.asanmax.models.SurveyAnswers;
import com.ellevia.asanmax.models.SurveyProperties;
import com.ellevia.asanmax.models.SurveyQuestions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Reads and writes the local questionnaire, question, data source and answer tables. Every query
 * except DeleteAllQuestionnaires is limited to the user_id setting. Read methods swallow errors
 * and return what they have, or a default.
 */
public class MobileDbHelper extends SQLiteOpenHelper {

    public List<Questionnaire> GetQuestionnaires(UUID customer_id, UUID group_id) {
        String _user_id = getSettingValue("user_id");
        List<Questionnaire> list = new ArrayList();
        try {
            // A questionnaire is listed only while today falls in its date window, and a null
            // bound leaves that side open. The +1 widens each bound by a day. With date_to at
            // midnight, (date_to - now) + 1 stays above 0 until a full day after it, so the whole
            // last day counts. With date_from 0.5 days ahead, -0.5 + 1 = 0.5 > 0, so it already
            // shows. With date_from 2.5 days ahead, -2.5 + 1 = -1.5, so it is hidden. Disabled
            // rows and rows of other users are always excluded.
            String _query = "SELECT * FROM questionnaire WHERE " +
                    "((date_from is not null and date_to is not null and (julianday('now')-julianday(date_from))+1 > 0 AND (julianday(date_to)- julianday('now'))+1 > 0 ) or " +
                    "(date_from is not null and date_to is null and   (julianday('now')-julianday(date_from))+1 > 0) or  " +
                    "(date_from is null and date_to is not null and   (julianday(date_to)- julianday('now'))+1 > 0) " +
                    "or ( date_from is null and date_to is null)) " +
                    " and is_disabled != 1   and _user_id = '" + _user_id + "' ";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(_query, null);
            if (cursor.moveToFirst()) {
                do {

                    boolean _added = true;

                    try {

                        // A null group becomes "". It then matches only an empty entry in the
                        // list, as in "a,,b", which splits to [a, "", b]. With no matching entry,
                        // a null group is treated like any group that is not listed.
                        String group_id_str = "";
                        if(group_id != null){
                            group_id_str = group_id.toString().toLowerCase();
                        }

                        // Both sides are lowercased, so the match ignores case. Entries are not
                        // trimmed, so "a, b" yields " b", which never equals "b". A null
                        // client_group_list throws here, and the row then stays visible to every
                        // group.
                        String group_list = cursor.getString(cursor.getColumnIndex("client_group_list")).toLowerCase();
                        List<String> groups = Arrays.asList(group_list.split(","));

                        _added = (groups.contains( group_id_str  ));
                        // A flag of 1 turns the group list from an allow list into a deny list.
                        // Any other value keeps it an allow list.
                        int _inverse_client_group_list = cursor.getInt(cursor.getColumnIndex("inverse_client_group_list")) ;
                        if(_inverse_client_group_list == 1){
                            _added = ! _added;
                        }


                    }
                    catch (Exception e) {
                        // unreadable group data keeps the current visibility
                    }

                    if( _added ) {
                        // A row whose questionnaire_id is not a valid UUID throws here. Only that
                        // row is skipped, and the loop goes on.
                        try {
                            Questionnaire _item = new Questionnaire();
                            _item.setFld_questionnaire_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("questionnaire_id"))));
                            _item.setFld_title(cursor.getString(cursor.getColumnIndex("title")));
                            _item.setFld_title_ar(cursor.getString(cursor.getColumnIndex("title_ar")));
                            _item.setFld_title_ku(cursor.getString(cursor.getColumnIndex("title_ku")));

                            _item.setFld_date_from(cursor.getString(cursor.getColumnIndex("date_from")));
                            _item.setFld_date_to(cursor.getString(cursor.getColumnIndex("date_to")));
                             _item.setFld_is_mandatory(
                                    cursor.getInt(cursor.getColumnIndex("is_mandatory"))
                                            == 1

                            );

                            // The flag stores the negation of HasQuestionnaire's result for this
                            // customer, group and questionnaire, with null as the last argument.
                            _item.setFld_has_answer(!HasQuestionnaire(customer_id, group_id,_item.getFld_questionnaire_id(), null));

                            // Every listed questionnaire runs its own question query, and each
                            // question runs a further data source query. Each of these calls opens
                            // and closes the database on its own.
                            _item.setQuestionList(GetQuestionnaireQuestion(_item.getFld_questionnaire_id()));

                            list.add(_item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } while (cursor.moveToNext());
                if (cursor != null)
                    cursor.close();
            }
            db.close();
        } catch (Exception e) {
            // A failure before or during the loop is swallowed. The caller gets whatever was
            // collected so far, which may be an empty list.
            e.getMessage();
        }
        return list;
    }

    public List<QuestionnairesQuestion> GetQuestionnaireQuestion(UUID main_id_ref) {
        String _user_id = getSettingValue("user_id");
        List<QuestionnairesQuestion> list = new ArrayList();
        try {
            // Questions come back ordered by sort. This order is the order the survey shows them
            // in.
            String _query = "SELECT * FROM questionnaire_question WHERE main_id_ref = '" + main_id_ref + "'  and _user_id = '" + _user_id + "' order by sort";

            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(_query, null);
            if (cursor.moveToFirst()) {
                do {
                    try {
                        QuestionnairesQuestion _item = new QuestionnairesQuestion();
                        _item.setFld_sub_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("sub_id"))));
                        _item.setFld_main_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("main_id_ref"))));
                        _item.setFld_field_type(cursor.getString(cursor.getColumnIndex("fld_field_type_id_ref")));
                        _item.setFld_title(cursor.getString(cursor.getColumnIndex("title")));
                        _item.setFld_title_ar(cursor.getString(cursor.getColumnIndex("title_ar")));
                        _item.setFld_title_ku(cursor.getString(cursor.getColumnIndex("title_ku")));

                        // The data source is optional. A null or non-UUID fld_data_source_id_ref
                        // leaves the question without options, but the question is still added.
                        try {
                            _item.setFld_data_source_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("fld_data_source_id_ref"))));
                            _item.setDataSourceList(GetQuestionDataSource(_item.getFld_data_source_id_ref()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        _item.setFld_sort(cursor.getInt(cursor.getColumnIndex("sort")));

                        _item.setFld_is_required(
                                cursor.getInt(cursor.getColumnIndex("is_required"))
                                        == 1

                        );

                        list.add(_item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
                if (cursor != null)
                    cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return list;
    }

    /**
     * Returns the sub_id of the first question, by sort, whose title matches in any of the three
     * languages. It returns null when nothing matches or the id does not parse.
     */
    public UUID GetQuestionnaireQuestionId(UUID main_id_ref, String question){
        String _user_id = getSettingValue("user_id");
        UUID id = null;
        try {
            String _query = "SELECT * FROM questionnaire_question WHERE main_id_ref = ?  and _user_id = ? " +
                    "  and (title = ? or title_ar = ? or title_ku = ?) " +
                    " order by sort";

            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(_query, new String[]{String.valueOf(main_id_ref), String.valueOf(_user_id),
                    String.valueOf(question), String.valueOf(question), String.valueOf(question)});
            if (cursor.moveToFirst()){
                try {
                    id =  UUID.fromString(cursor.getString(cursor.getColumnIndex("sub_id")));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (cursor != null)
                    cursor.close();
            }

            db.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return id;
    }


        /**
         * Same lookup as GetQuestionnaireQuestionId, but it returns the whole row. When nothing
         * matches, it returns an empty QuestionnairesQuestion, never null. Unlike
         * GetQuestionnaireQuestion, it does not load the data source list.
         */
        public QuestionnairesQuestion GetQuestionnaireQuestionByTitle(UUID main_id_ref, String question){
        String _user_id = getSettingValue("user_id");
        QuestionnairesQuestion _item = new QuestionnairesQuestion();
        try {
            String _query = "SELECT * FROM questionnaire_question WHERE main_id_ref = ?  and _user_id = ? " +
                    "  and (title = ? or title_ar = ? or title_ku = ?) " +
                    " order by sort";

            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(_query, new String[]{String.valueOf(main_id_ref), String.valueOf(_user_id),
                    String.valueOf(question), String.valueOf(question), String.valueOf(question)});
            if (cursor.moveToFirst()){

                try {

                     QuestionnairesQuestion __item = new QuestionnairesQuestion();
                    __item.setFld_sub_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("sub_id"))));
                    __item.setFld_main_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("main_id_ref"))));
                    __item.setFld_field_type(cursor.getString(cursor.getColumnIndex("fld_field_type_id_ref")));
                    __item.setFld_title(cursor.getString(cursor.getColumnIndex("title")));
                    __item.setFld_title_ar(cursor.getString(cursor.getColumnIndex("title_ar")));
                    __item.setFld_title_ku(cursor.getString(cursor.getColumnIndex("title_ku")));

                    try {
                        __item.setFld_data_source_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("fld_data_source_id_ref"))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    __item.setFld_sort(cursor.getInt(cursor.getColumnIndex("sort")));

                    __item.setFld_is_required(
                            cursor.getInt(cursor.getColumnIndex("is_required"))
                                    == 1

                    );

                    // The result is replaced only after every field has been read. A failure
                    // partway through therefore leaves the empty object.
                    _item = __item;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (cursor != null)
                    cursor.close();
            }

            db.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return _item;
    }



    /**
     * Options of one data source for the current user, ordered by sort. A row with a bad UUID is
     * skipped alone.
     */
    public List<QuestionnaireDataSource> GetQuestionDataSource(UUID main_id_ref) {
        String _user_id = getSettingValue("user_id");
        List<QuestionnaireDataSource> list = new ArrayList();
        try {
            String _query = "SELECT * FROM questionnaire_data_source WHERE main_id_ref = '" + main_id_ref + "'  and _user_id = '" + _user_id + "' order by sort";

            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(_query, null);
            if (cursor.moveToFirst()) {
                do {
                    try {
                        QuestionnaireDataSource _item = new QuestionnaireDataSource();
                        _item.setFld_sub_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("sub_id"))));
                        _item.setFld_main_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("main_id_ref"))));
                        _item.setFld_title(cursor.getString(cursor.getColumnIndex("title")));
                        _item.setFld_title_ar(cursor.getString(cursor.getColumnIndex("title_ar")));
                        _item.setFld_title_ku(cursor.getString(cursor.getColumnIndex("title_ku")));
                        _item.setFld_sort(cursor.getInt(cursor.getColumnIndex("sort")));

                        list.add(_item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
                if (cursor != null)
                    cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return list;
    }


    /**
     * Maps answer text given in any of the three title languages back to the default title.
     * Matching is done within one data source and one user, and the first match by sort wins.
     * title must not be null, because contains is called outside any try.
     */
    public String GetQuestionDataSourceDefLang(UUID main_id_ref, String title) {
        String _user_id = getSettingValue("user_id");
        String list = "";

            // Comma-separated input is translated item by item. Each item is trimmed, and each hit
            // is appended with ", ", so "x, y" with both matched gives "X, Y, " with a trailing
            // separator. Items that match nothing are dropped silently.
            if (title.contains(",")) {
                List<String> items = Arrays.asList(title.split(","));
                for (String itm: items ) {
                    try {
                        String _query = "SELECT * FROM questionnaire_data_source WHERE main_id_ref = ? " +
                                " and (title = ? or title_ar = ? or title_ku = ?) " +
                                " and _user_id = ? order by sort";

                        SQLiteDatabase db = getReadableDatabase();
                        Cursor cursor = db.rawQuery(_query, new String[]{String.valueOf(main_id_ref), itm.trim(),
                                itm.trim(), itm.trim(), String.valueOf(_user_id)});
                        if (cursor.moveToFirst()) {
                            try {
                                list += cursor.getString(cursor.getColumnIndex("title")) + ", ";
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (cursor != null)
                                cursor.close();
                        }

                        db.close();
                    } catch (Exception e) {
                        // Any failure on one item gives back the whole untranslated input, and all
                        // partial results are discarded.
                        return title;
                    }
                }
            }
            else  {
                try {
                    String _query = "SELECT * FROM questionnaire_data_source WHERE main_id_ref = ? " +
                            " and (title = ? or title_ar = ? or title_ku = ?) " +
                            " and _user_id = ? order by sort";

                    SQLiteDatabase db = getReadableDatabase();
                    Cursor cursor = db.rawQuery(_query, new String[]{String.valueOf(main_id_ref), title, title, title,
                            String.valueOf(_user_id)});
                    // With no match the result stays "". It does not fall back to the input.
                    if (cursor.moveToFirst()) {
                        try {
                            list = cursor.getString(cursor.getColumnIndex("title"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (cursor != null)
                            cursor.close();
                    }

                    db.close();
                } catch (Exception e) {
                    list = title;
                }
        }


        return list;
    }


    /**
     * Builds one Survey per visible questionnaire, with titles picked for lang. "ar" and "ku"
     * prefer the localized text and fall back to the default title when it is null. Every other
     * code gets the default title. A null lang throws at the first switch it reaches and is caught
     * below, so the list is cut short at that point.
     */
    public List<Survey> GetSurveyQuestions(String lang, UUID customer_id, UUID group_id) {
        getSettingValue("user_id");
        List<Survey> list = new ArrayList();
        try {

            List<Questionnaire> questionnaires = GetQuestionnaires(customer_id, group_id);
            for (Questionnaire questionnaire: questionnaires
            ) {
                List<SurveyQuestions> questions = new ArrayList<>();
                SurveyProperties _surveyProperties = new SurveyProperties(
                        null,
                        "Thank you<br><strong>Done!</strong>",
                        true
                );

                for (QuestionnairesQuestion _item: questionnaire.getQuestionList()
                ) {
                    List<String> _dataSource = new ArrayList<>();
                    // A question without a data source list, for example one whose data source id
                    // failed to parse, gets an empty option list rather than null.
                    if (_item.getDataSourceList() != null) {
                        for (QuestionnaireDataSource ds : _item.getDataSourceList()
                        ) {
                            switch (lang) {
                                case "ar":
                                    _dataSource.add((ds.getFld_title_ar() != null ? ds.getFld_title_ar() : ds.getFld_title()));
                                    break;
                                case "ku":
                                    _dataSource.add((ds.getFld_title_ku() != null ? ds.getFld_title_ku() : ds.getFld_title()));
                                    break;
                                default:
                                    _dataSource.add(ds.getFld_title());
                                    break;
                            }
                        }
                    }


                    switch (lang) {
                        case "ar":
                            questions.add(
                                    new SurveyQuestions(
                                            _item.getFld_main_id_ref().toString(),
                                            _item.getFld_field_type(),
                                            (_item.getFld_title_ar() != null ? _item.getFld_title_ar() : _item.getFld_title()),
                                            "(Select all that apply)",
                                            _item.isFld_is_required(),
                                            false,
                                            _dataSource,
                                            null,
                                            2
                                    )
                            );
                            break;
                        case "ku":
                            questions.add(
                                    new SurveyQuestions(
                                            _item.getFld_main_id_ref().toString(),
                                            _item.getFld_field_type(),
                                            (_item.getFld_title_ku() != null ? _item.getFld_title_ku() : _item.getFld_title()),
                                            "(Select all that apply)",
                                            _item.isFld_is_required(),
                                            false,
                                            _dataSource,
                                            null,
                                            2
                                    )
                            );
                            break;
                        default:

                            questions.add(
                                    new SurveyQuestions(
                                            _item.getFld_main_id_ref().toString(),
                                            _item.getFld_field_type(),
                                            _item.getFld_title(),
                                            "(Select all that apply)",
                                            _item.isFld_is_required(),
                                            false,
                                            _dataSource,
                                            null,
                                            2
                                    )
                            );
                            break;
                    }
                }

                Survey _item = new Survey(
                        _surveyProperties,
                        questions,
                        questionnaire

                );


                list.add(_item);

            }

        } catch (Exception e) {
            e.getMessage();
        }

        return list;
    }


    /**
     * Lists only answers still waiting for export. UpdateQuestionAnswers marks each one, so later
     * calls no longer return it.
     */
    public List<SurveyAnswers> GetAllQuestionAnswers() {
        String _user_id = getSettingValue("user_id");
        List<SurveyAnswers> list = new ArrayList();
        try {
            String _query = "SELECT * FROM answer WHERE _user_id = '" + _user_id + "' and answer_is_exported = 0";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(_query, null);
            if (cursor.moveToFirst()) {
                do {
                    try {
                        SurveyAnswers _item = new SurveyAnswers();
                        _item.setFld_id(cursor.getLong(cursor.getColumnIndex("_id")));
                        _item.setFld_survey_answer_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("answer_id"))));
                        _item.setFld_questionnaire_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("main_id_ref"))));
                        _item.setFld_customer_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("customer_id"))));
                        _item.setFld_date(cursor.getString(cursor.getColumnIndex("date_created")));
                        _item.setFld_user_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("_user_id"))));
                        _item.setFld_user_account_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("account_id"))));


                        list.add(_item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
                if (cursor != null)
                    cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return list;
    }


    /**
     * The count is returned as text. It stays "0" when the query fails or returns no row.
     */
    public String GetAllQuestionAnswerCount() {
        String _user_id = getSettingValue("user_id");
        String count = "0";
        try {
            String _query = "SELECT count(*) as counted FROM answer WHERE _user_id = '" + _user_id + "' and answer_is_exported = 0";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(_query, null);
            if (cursor.moveToFirst()) {

                try {
                    count = cursor.getString(cursor.getColumnIndex("counted"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (cursor != null)
                    cursor.close();
            }

            db.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return count;
    }


        /**
         * Marks one answer row as exported. The user filter makes an id that belongs to another
         * user change nothing. Exceptions are not caught here and reach the caller.
         */
        public void UpdateQuestionAnswers(long fld_Id){
            String _user_id = getSettingValue("user_id");

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("answer_is_exported", 1);
            db.update("answer", values, "_id = " + fld_Id + " and _user_id = '" + _user_id + "'", null);

            db.close();

        }



    /**
     * The sub-answer rows that pair with GetAllQuestionAnswers. They are linked through answer_id
     * and exported under the same flag.
     */
    public List<SurveyAnswers> GetAllQuestionAnswerSubs() {
        String _user_id = getSettingValue("user_id");
        List<SurveyAnswers> list = new ArrayList();
        try {
            String _query = "SELECT * FROM answer_sub WHERE _user_id = '" + _user_id + "' and answer_is_exported = 0";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(_query, null);
            if (cursor.moveToFirst()) {
                do {
                    try {
                        SurveyAnswers _item = new SurveyAnswers();
                        _item.setFld_id(cursor.getLong(cursor.getColumnIndex("_id")));
                        _item.setFld_question_title(cursor.getString(cursor.getColumnIndex("answer_question")));
                        _item.setFld_question_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("question_id_ref"))));
                        _item.setFld_question_answer(cursor.getString(cursor.getColumnIndex("answer_answer")));

                        _item.setFld_survey_answer_id(UUID.fromString(cursor.getString(cursor.getColumnIndex("answer_id"))));
                        _item.setFld_user_id_ref(UUID.fromString(cursor.getString(cursor.getColumnIndex("_user_id"))));
                        list.add(_item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());
                if (cursor != null)
                    cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.getMessage();
        }
        return list;
    }


    /**
     * Marks one answer_sub row as exported, limited to the current user like
     * UpdateQuestionAnswers. Exceptions reach the caller.
     */
    public void UpdateQuestionAnswerSubs(long fld_Id){
        String _user_id = getSettingValue("user_id");

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("answer_is_exported", 1);
        db.update("answer_sub", values, "_id = " + fld_Id + " and _user_id = '" + _user_id + "'", null);

        db.close();

    }


    /**
     * Empties all five tables for every user, answers included. Each delete sits in its own try,
     * so one failing table does not stop the rest. The steps share no transaction, so a failure
     * can leave some tables cleared and others not.
     */
    public long DeleteAllQuestionnaires(){
        SQLiteDatabase db = this.getReadableDatabase();

        long i = 0;
        try {
            String sql = "delete from questionnaire";

            SQLiteStatement statement = db.compileStatement(sql);

            i = statement.executeUpdateDelete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String sql = "delete from questionnaire_question";

            SQLiteStatement statement = db.compileStatement(sql);

            i = statement.executeUpdateDelete();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            String sql = "delete from questionnaire_data_source";

            SQLiteStatement statement = db.compileStatement(sql);

            i = statement.executeUpdateDelete();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            String sql = "delete from answer";

            SQLiteStatement statement = db.compileStatement(sql);

            i = statement.executeUpdateDelete();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            String sql = "delete from answer_sub";

            SQLiteStatement statement = db.compileStatement(sql);

            i = statement.executeUpdateDelete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
        // Holds the row count of the last delete that succeeded, not a total over all tables.
        return i;
    }

}
